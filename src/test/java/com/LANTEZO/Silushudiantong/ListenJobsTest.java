/*
 * Robolectric tests that drive the Listen tab and the recording screen through the real
 * activities. Each test goes from SplashActivity, past its skip button, into MainActivity, selects
 * the third tab and keeps the ListenFragment's root view in tab. Every helper then looks its views
 * up under that root, taps them and checks the cards, labels, player and dialogs. setUp gives
 * every media clip a one-second length, records each player shadow as it is created, and hands
 * Robolectric the MusicService binder so the tab's bindService reaches a real service. Time moves
 * only through AppHarness's idle and waitFor or through later(), so progress and word changes are
 * checked at known points.
 */
package com.LANTEZO.Silushudiantong;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.ui.MainActivity;
import com.LANTEZO.Silushudiantong.ui.SplashActivity;
import com.LANTEZO.Silushudiantong.ui.listen.ListenFragment;
import com.LANTEZO.Silushudiantong.ui.listen.RecordActivity;
import com.LANTEZO.Silushudiantong.ui.login.LoginActivity;
import com.LANTEZO.Silushudiantong.utils.AsyncPlayer;
import com.LANTEZO.Silushudiantong.utils.MusicService;
import com.LANTEZO.Silushudiantong.view.HalfProgressBar;
import com.LANTEZO.Silushudiantong.view.Yindao4Dialog;
import com.LANTEZO.Silushudiantong.view.Yindao5Dialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdtserver.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the Listen tab (units, languages, playing, word steps) and RecordActivity, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class ListenJobsTest {
    /**
     * The harness gives each test its login, its launches, the screen started next, waiting and
     * the server; ListenJobsTest reaches all of these only through app.
     */
    @Rule
    public AppHarness app = new AppHarness();

    private static final String PHONE = "13900000011";
    /**
     * Binder taken from a MusicService built in setUp; tests read its current AsyncPlayer, which
     * is null while nothing has been played, as the guest test asserts.
     */
    private MusicService.MyBinder player;
    private MainActivity main;
    /**
     * Root view of the ListenFragment, set by openListenTab; every view helper searches under it,
     * so it must be set before any of them is called.
     */
    private View tab;
    /**
     * Every ShadowMediaPlayer made during the test, in order of creation; the recording test reads
     * the last one to see which source the record screen just played.
     */
    private final List<ShadowMediaPlayer> created = new ArrayList<>();

    @Before
    public void setUp() {
        // every clip lasts one second (Robolectric decodes no media)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The create listener fills created for this test only, because the field is rebuilt for
        // each test instance.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> created.add(shadow));
        // Android binds the manifest's MusicService; Robolectric needs the service handed to it
        Application a = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(a, MusicService.class);
        // The service is built and created by hand, and its binder is taken straight from onBind
        // with the same intent the app will bind with.
        player = (MusicService.MyBinder) Robolectric.buildService(MusicService.class, intent).create().get().onBind(intent);
        // Registers that binder for the intent, so the tab's bindService call for MusicService
        // gets this very binder and the tests share the app's player.
        shadowOf(a).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(a, MusicService.class), player);
        // AppManager is a singleton, so the listening flag is set before each test; the
        // daily-limit test checks it stays true after exactly PLAY_LIMIT counted plays.
        AppManager.getInstance().setCanLister(true); // a fresh process
    }

    // ---- helpers ----

    /** The app from its launcher to the Listen tab, with the first unit's words on the cards. */
    private void openListen(boolean login) {
        openListenTab(login);
        // The default unit shows three words, one per default language (en, fr, de), so three
        // cards mean its words have loaded.
        waitCards(3);
    }

    /** The app from its launcher to the Listen tab, as soon as the tab shows. */
    private void openListenTab(boolean login) {
        // Logging in before launch lets the app start signed in; a guest gets the login screen
        // from the play, language and record buttons.
        if (login) {
            app.login(PHONE);
        }
        SplashActivity splash = app.launch(SplashActivity.class);
        AppHarness.click(splash, R.id.btnSkip);
        main = app.next(splash, MainActivity.class);
        // Index 2 is the Listen tab in MainActivity's TabHost.
        tabs(2);
        app.idle();
        // The fragment's view is looked up by type; if no ListenFragment is attached, tab keeps
        // its earlier value (null in a fresh test).
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ListenFragment) {
                tab = f.getView();
            }
        }
    }

    /** Taps a tab (in Robolectric the TabHost's shadow takes the tab taps). */
    private void tabs(int index) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
    }

    private void waitCards(int n) {
        // Waits for exactly n cards, so a pile that is still growing or shrinking is not taken as
        // done.
        app.waitFor(n + " cards", () -> cards().getChildCount() == n);
    }

    private ViewGroup cards() {
        return tab.findViewById(R.id.lvWords);
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** The words of the card pile, front card first. */
    private List<String> words() {
        List<String> list = new ArrayList<>();
        // The front card is the last child of lvWords, so the loop runs backwards; children
        // [Apfel, pomme, apple] give [apple, pomme, Apfel].
        for (int i = cards().getChildCount() - 1; i >= 0; i--) {
            list.add(((TextView) cards().getChildAt(i).findViewById(R.id.tvContent)).getText().toString());
        }
        return list;
    }

    private int flag(int card) {
        // Uses the same reversed index as words(): card 0 is the last child; the result is the
        // mipmap id the flag drawable was made from.
        View v = cards().getChildAt(cards().getChildCount() - 1 - card).findViewById(R.id.imgYuyan);
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        tab.findViewById(id).performClick();
        app.idle();
    }

    private void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void pickRow(AdapterView<?> list, int position) {
        // performItemClick needs the row's view, found by position minus the first visible
        // position, so only a row that is laid out on screen can be picked.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The stand-in server's audio of a word (lid = number_type). */
    private DataSource audio(String lid) {
        // For example lid "1111_en" gives address() + "audio/1111_en.wav", the exact source the
        // service is expected to play.
        return DataSource.toDataSource(main, Uri.parse(StandInServer.address() + "audio/" + lid + ".wav"));
    }

    /** The MusicService plays that word. */
    private boolean plays(String lid) {
        // Compares against the shadow's last data source, which the tests go on reading after the
        // player has stopped, to learn which word played last.
        return player.getAsyncPlayer() != null && audio(lid).equals(shadowOf(player.getAsyncPlayer()).getDataSource());
    }

    /** Starts playback and waits for the play to be counted by the server. */
    private void playCounted() {
        // A bare tap is not enough for counting tests: the helper returns only once
        // AsyncPlayer.number is empty again, so the next play or stop starts after the count
        // request.
        click(R.id.btnPlay);
        app.waitFor("the count of the play", () -> AsyncPlayer.number.isEmpty());
    }

    private void unit(int index) {
        // tvIndex opens the unit dialog; the OK button sits inside each unit row, so the picked
        // row's own btnOk is tapped.
        click(R.id.tvIndex);
        AdapterView<?> units = dialog().findViewById(R.id.lvLevel4);
        pickRow(units, index);
        app.idle();
        units.getChildAt(index - units.getFirstVisiblePosition()).findViewById(R.id.btnOk).performClick();
        app.idle();
    }

    private int playIcon() {
        // zanting_big while playing and bofang_big_skin_1 when stopped, as the tests assert.
        return shadowOf(((ImageView) tab.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId();
    }

    private ShadowMediaPlayer.State playerState() {
        return shadowOf(player.getAsyncPlayer()).getState();
    }

    private RecordActivity openRecord() {
        // The record icon of the front card (the last child) opens RecordActivity, which must be
        // the next screen started from main.
        cards().getChildAt(cards().getChildCount() - 1).findViewById(R.id.imgLuyin).performClick();
        return app.next(main, RecordActivity.class);
    }

    private static void touch(View view, int action) {
        // One event at (10,10) with down and event time now; down and up are sent separately, so
        // the test can check the screen while the button is held.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    private static int colour(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    // ---- jobs ----

    @Test
    public void unitsAndClassPathsLoadTheirWordsAsCards() {
        openListen(false);
        // The first class path and its first unit, with the English and French flags on the first
        // two cards.
        assertEquals("日常生活 > 食物 > 水果", text(R.id.tvClass));
        assertEquals("苹果", text(R.id.tvLevel4));
        assertEquals("1/3", text(R.id.tvIndex));
        assertEquals(Arrays.asList("apple", "pomme", "Apfel"), words());
        assertEquals(R.mipmap.en, flag(0));
        assertEquals(R.mipmap.fr1, flag(1));
        // another class path
        click(R.id.tvClass);
        // Row 1 of the third-level class list is the second subject; its words replace the pile
        // once they load.
        pickRow(dialog().findViewById(R.id.lvClass3), 1);
        dialog().findViewById(R.id.btnOk).performClick();
        app.waitFor("the drinks", () -> words().contains("water"));
        assertEquals("日常生活 > 食物 > 饮料", text(R.id.tvClass));
        assertEquals("1/3", text(R.id.tvIndex));
        // another unit from the unit dialog
        unit(2);
        app.waitFor("the coffee", () -> words().contains("coffee"));
        assertEquals("咖啡", text(R.id.tvLevel4));
        assertEquals("3/3", text(R.id.tvIndex));
        // the previous and next unit buttons, which stop at the ends
        click(R.id.imgBtnNext);
        assertEquals("3/3", text(R.id.tvIndex));
        click(R.id.imgBtnPre);
        app.waitFor("the tea", () -> words().contains("tea"));
        assertEquals("茶", text(R.id.tvLevel4));
        assertEquals("2/3", text(R.id.tvIndex));
    }

    @Test
    public void chosenLanguagesAreSavedAndTheWordsReload() {
        openListen(true);
        click(R.id.btnChangeYuyan);
        Dialog languages = dialog();
        AdapterView<?> grid = languages.findViewById(R.id.gvClass1);
        pickRow(grid, 3); // de off: two are too few
        languages.findViewById(R.id.btnOk).performClick();
        assertEquals(main.getString(R.string.min_yuyan_count), ShadowToast.getTextOfLatestToast());
        // Dropping de from the three default languages leaves two, so OK is refused with a toast
        // and the dialog stays open.
        assertTrue(languages.isShowing());
        pickRow(grid, 4); // it on
        pickRow(grid, 9); // es on
        languages.findViewById(R.id.btnOk).performClick();
        // With it and es added there are four languages (en, fr, it, es), hence four cards in that
        // order.
        waitCards(4);
        assertEquals(Arrays.asList("apple", "pomme", "mela", "manzana"), words());
        assertEquals(" [en]  [fr]  [it]  [es] ", text(R.id.tvClassList));
        // The profile is saved through the server, so its language_read is awaited rather than
        // checked at once.
        app.waitFor("the saved profile", () -> "en,fr,it,es".equals(AppManager.getInstance().getUserInfo().language_read));
    }

    @Test
    public void playingFollowsTheBarAndAdvancesWordByWordThenUnitByUnit() {
        openListen(true);
        playCounted();
        assertTrue(plays("1111_en"));
        // Playing starts at the front word (1111_en) and the button shows the pause icon.
        assertEquals(R.mipmap.zanting_big, playIcon());
        later(500);
        HalfProgressBar bar = tab.findViewById(R.id.pregressbar);
        assertEquals(800, bar.getMaxProgress());
        // After 500 ms of a 1000 ms clip the bar (max 800) must be between 400 and 600, which
        // allows for where the looper tick lands.
        assertTrue("progress " + bar.getProgress(), bar.getProgress() >= 400 && bar.getProgress() <= 600);
        // 500 + 800 ms is past the first one-second clip, so French plays and pomme is now the
        // front card.
        later(800);
        assertTrue(plays("1111_fr"));
        assertEquals("pomme", words().get(0));
        // Each further 1200 ms covers one more one-second clip, so German plays next.
        later(1200);
        assertTrue(plays("1111_de"));
        later(1200);
        // After the last word of the unit, playing moves to the next unit (1112) and starts again
        // with English once its words load.
        app.waitFor("the next unit", () -> plays("1112_en"));
        assertEquals("香蕉", text(R.id.tvLevel4));
        assertEquals("2/3", text(R.id.tvIndex));
        assertEquals("banana", words().get(0));
    }

    @Test
    public void previousAndNextWordAndLeavingTheTabStopsPlayback() {
        openListen(true);
        // Next sends the front card to the back; 300 ms lets the card move finish.
        click(R.id.btnNext);
        later(300);
        assertEquals(Arrays.asList("pomme", "Apfel", "apple"), words());
        click(R.id.btnPre);
        later(300);
        assertEquals(Arrays.asList("apple", "pomme", "Apfel"), words());
        // Previous from the first word wraps to the last word, which becomes the front card.
        click(R.id.btnPre); // from the first word back to the last
        later(300);
        assertEquals(Arrays.asList("Apfel", "apple", "pomme"), words());
        playCounted();
        // Playing starts at the current front word, here Apfel (1111_de).
        assertTrue(plays("1111_de"));
        // Leaving for tab 0 stops the player and resets the icon; 1500 ms later the same word is
        // still the source and the player still stopped, so nothing advanced.
        tabs(0);
        app.idle();
        assertEquals(ShadowMediaPlayer.State.STOPPED, playerState());
        assertEquals(R.mipmap.bofang_big_skin_1, playIcon());
        later(1500);
        assertTrue(plays("1111_de"));
        assertEquals(ShadowMediaPlayer.State.STOPPED, playerState());
    }

    @Test
    public void recordingHoldsReleasesAndPlaysBackBoth() {
        openListen(true);
        RecordActivity record = openRecord();
        assertEquals("apple", ((TextView) record.findViewById(R.id.tvContent)).getText().toString());
        View wave = record.findViewById(R.id.waveLineView);
        touch(record.findViewById(R.id.btnRecord), MotionEvent.ACTION_DOWN);
        // Holding the record button shows the wave, and 100 ms later the wave has redrawn.
        assertEquals(View.VISIBLE, record.findViewById(R.id.llWaveLineView).getVisibility());
        shadowOf(wave).clearWasInvalidated();
        later(100);
        assertTrue("the wave moves", shadowOf(wave).wasInvalidated());
        touch(record.findViewById(R.id.btnRecord), MotionEvent.ACTION_UP);
        // Releasing hides the wave and shows the playback options.
        assertEquals(View.INVISIBLE, record.findViewById(R.id.llWaveLineView).getVisibility());
        assertEquals(View.VISIBLE, record.findViewById(R.id.llOpt).getVisibility());
        // The button colour before either playback is lit, used to see each button light and go
        // out again.
        int idle = colour(record, R.id.btnGendu);
        // my recording, then the reference audio: each lights its button until it has played
        AppHarness.click(record, R.id.btnGendu);
        app.idle();
        assertNotEquals(idle, colour(record, R.id.btnGendu));
        // My recording's player source is not the reference audio; 1100 ms outlasts its one-second
        // clip.
        assertNotEquals(audio("1111_en"), created.get(created.size() - 1).getDataSource());
        later(1100);
        assertEquals(idle, colour(record, R.id.btnGendu));
        AppHarness.click(record, R.id.btnBiaozhun);
        app.idle();
        assertEquals(audio("1111_en"), created.get(created.size() - 1).getDataSource());
        assertNotEquals(idle, colour(record, R.id.btnBiaozhun));
        later(1100);
        assertEquals(idle, colour(record, R.id.btnBiaozhun));
    }

    @Test
    public void theGuidesShowUntilTappedThroughAndNotAgain() {
        openListen(true);
        Dialog guide = dialog();
        // The first visit of a signed-in user shows the Yindao4Dialog guide; only its first step
        // is tapped.
        assertTrue(guide instanceof Yindao4Dialog && guide.isShowing());
        guide.findViewById(R.id.image1).performClick();
        // left half-way, it comes back at the second step
        tabs(0);
        tabs(2);
        app.idle();
        Dialog again = dialog();
        // Coming back to the tab shows a new guide instance that resumes at step two, with step
        // one gone.
        assertNotSame(guide, again);
        assertTrue(again instanceof Yindao4Dialog && again.isShowing());
        assertEquals(View.VISIBLE, again.findViewById(R.id.image2).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.image1).getVisibility());
        again.findViewById(R.id.image2).performClick();
        again.findViewById(R.id.image3).performClick();
        assertFalse(again.isShowing());
        tabs(0);
        tabs(2);
        app.idle();
        // Once all three steps are tapped, returning to the tab shows no newer dialog, so the
        // latest is still the finished guide.
        assertSame(again, dialog());
        // the recording guide
        RecordActivity record = openRecord();
        Dialog guide5 = dialog();
        assertTrue(guide5 instanceof Yindao5Dialog && guide5.isShowing());
        guide5.findViewById(R.id.image1).performClick();
        assertFalse(guide5.isShowing());
        record.finish();
        openRecord();
        // Yindao5Dialog shows on the first visit to RecordActivity only; the second visit adds no
        // dialog.
        assertSame(guide5, dialog());
    }

    // ---- rules and branches these jobs rest on ----

    @Test
    public void pastTheDailyLimitTheServersMessageShowsAndPlaybackStopsAfterTheWord() {
        openListen(true);
        // Each round plays and stops one counted play, so exactly PLAY_LIMIT plays are counted.
        for (int i = 0; i < StandInServer.PLAY_LIMIT; i++) {
            playCounted();
            click(R.id.btnPlay); // stop
        }
        assertTrue(AppManager.getInstance().isCanLister());
        // One play past the limit: the server's message names the limit, yet the current word
        // plays on.
        playCounted();
        String message = ShadowToast.getTextOfLatestToast();
        assertTrue(message, message.contains(String.valueOf(StandInServer.PLAY_LIMIT)));
        assertEquals(ShadowMediaPlayer.State.STARTED, playerState()); // the word plays on
        // After 1500 ms that word has ended and playing stops without moving to the next word or
        // rotating the cards.
        later(1500);
        assertTrue(plays("1111_en"));
        assertEquals(ShadowMediaPlayer.State.STOPPED, playerState());
        assertEquals("apple", words().get(0));
        assertEquals(R.mipmap.bofang_big_skin_1, playIcon());
    }

    @Test
    public void afterTheLastUnitOfASubjectPlayingGoesOnToTheNextSubjectAndStopsAtTheEnd() {
        openListen(true);
        // The third unit is the last unit of the first subject; after its three one-second clips
        // (3500 ms) playing moves to the next subject's first unit (1121).
        unit(2);
        app.waitFor("the oranges", () -> words().contains("orange"));
        playCounted();
        later(3500);
        app.waitFor("the next subject", () -> plays("1121_en"));
        assertEquals("日常生活 > 食物 > 饮料", text(R.id.tvClass));
        assertEquals("水", text(R.id.tvLevel4));
        // the last unit of the last subject of the last level
        unit(2);
        app.waitFor("the coffee", () -> words().contains("coffee"));
        playCounted();
        later(3500);
        app.idle();
        assertTrue(plays("1123_de"));
        assertEquals(ShadowMediaPlayer.State.STOPPED, playerState());
        assertEquals(R.mipmap.bofang_big_skin_1, playIcon());
    }

    @Test
    public void playingLanguagesAndRecordingAskAGuestToSignIn() {
        openListen(false);
        // For a guest both buttons start LoginActivity and no player is made.
        for (int id : new int[]{R.id.btnChangeYuyan, R.id.btnPlay}) {
            click(id);
            assertEquals(LoginActivity.class.getName(), AppHarness.startedScreen(main).getComponent().getClassName());
        }
        assertNull(player.getAsyncPlayer());
        // With three cards, child 2 is the front card.
        cards().getChildAt(2).findViewById(R.id.imgLuyin).performClick();
        assertEquals(LoginActivity.class.getName(), AppHarness.startedScreen(main).getComponent().getClassName());
    }

    @Test
    public void closingTheAppUnbindsTheListenTabFromThePlayer() {
        openListen(false);
        main.finish();
        app.idle();
        // Finishing main leaves exactly one unbound service connection.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void withTheServerGoneTheUnitClassAndLanguageChoicesWaitForTheLists() {
        // The server is stopped before the tab opens, so no lists load; openListenTab(false)
        // because the login is already done.
        app.login(PHONE);
        app.stopServer();
        openListenTab(false);
        // With no lists loaded, next, the unit and class pickers and the language OK all do
        // nothing: the index stays empty and no cards appear.
        click(R.id.imgBtnNext);
        click(R.id.tvIndex);
        click(R.id.tvClass);
        click(R.id.btnChangeYuyan);
        dialog().findViewById(R.id.btnOk).performClick();
        app.idle();
        assertEquals("", text(R.id.tvIndex));
        assertEquals(0, cards().getChildCount());
    }

    @Test
    public void leavingTheRecordScreenPausesTheWave() {
        openListen(true);
        RecordActivity record = openRecord();
        View wave = record.findViewById(R.id.waveLineView);
        touch(record.findViewById(R.id.btnRecord), MotionEvent.ACTION_DOWN);
        // Pausing the screen while recording stops the wave from redrawing; resuming starts it
        // again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(record);
        shadowOf(wave).clearWasInvalidated();
        later(200);
        assertFalse(shadowOf(wave).wasInvalidated());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(record);
        later(200);
        assertTrue(shadowOf(wave).wasInvalidated());
    }
}
