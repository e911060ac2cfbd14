/*
 * Robolectric tests that drive the Read tab of MainActivity and the ViewPlayActivity it opens the
 * way a user would: tapping rows and buttons, dragging the seek bar and pressing dialog buttons.
 * The AppHarness rule launches screens, runs posted work, waits on asynchronous results, signs
 * users in and can stop the server. openReadTab, openLesson and openLessonSignedIn build the path
 * from the tab to a lesson whose words have loaded. Assertions read state back from adapters,
 * drawable resource ids, toasts, the clipboard, started intents and the server's favourite list.
 * The shared field main is set by openReadTab, which has to run before readView or the next-screen
 * step in openLesson.
 */
package com.LANTEZO.Silushudiantong;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.model.ClassListBean;
import com.LANTEZO.Silushudiantong.model.WordListBean;
import com.LANTEZO.Silushudiantong.ui.MainActivity;
import com.LANTEZO.Silushudiantong.ui.login.LoginActivity;
import com.LANTEZO.Silushudiantong.ui.me.ShareActivity;
import com.LANTEZO.Silushudiantong.ui.read.ReadFragment;
import com.LANTEZO.Silushudiantong.ui.read.ViewPlayActivity;
import com.LANTEZO.Silushudiantong.view.ClassChangeDialog;
import com.LANTEZO.Silushudiantong.view.TypeChangeDialog;
import com.LANTEZO.Silushudiantong.view.Yindao3Dialog;
import com.tincent.android.utils.TXShareFileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import sdtserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Read tab (issue 10): class tree, lessons, ClassChangeDialog, ViewPlayActivity and its dialogs, the guide. */
@RunWith(RobolectricTestRunner.class)
public class ReadJobsTest {
    /**
     * JUnit builds a new test instance, and so a new AppHarness, for every test; launch, idle,
     * waitFor, next, login, resume and stopServer all come from it.
     */
    @Rule
    public AppHarness app = new AppHarness();

    /**
     * Only openReadTab assigns this, and readView and openLesson read it, so any helper that
     * reaches them must go through openReadTab first.
     */
    private MainActivity main;

    // ---- the jobs ----

    @Test
    public void readTabLoadsClassTreeAndLessons() {
        // tvClass joins the three class levels with " > ".
        ListView lessons = openReadTab();
        assertEquals("日常生活 > 食物 > 水果", text(readView().findViewById(R.id.tvClass)));
        // The list puts the three class rows first and the lessons after them, so rows 0 to 2 are
        // classes and 3 to 5 are lessons; openLesson(3) therefore opens the first lesson and
        // openLesson(1) a class row.
        assertEquals(List.of("日常生活", "食物", "水果", "苹果", "香蕉", "橙子"), rows(lessons));
    }

    @Test
    public void changeClassShowsNewPathAndReloadsLessons() {
        ListView lessons = openReadTab();
        readView().findViewById(R.id.btnShowClass).performClick();
        // The button's work is posted, so the looper has to run before getLatestDialog can return
        // the shown dialog.
        app.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ClassChangeDialog && dialog.isShowing());
        clickRow(dialog.findViewById(R.id.lvClass1), 1);          // 旅行: its first level 2 and 3 follow
        ListView third = dialog.findViewById(R.id.lvClass3);
        // Checking lvClass3 before OK proves that choosing a first-level row has already filled
        // the lower levels.
        assertEquals("交通工具", ((ClassListBean.Language3) third.getAdapter().getItem(0)).content);
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("旅行 > 交通 > 交通工具", text(readView().findViewById(R.id.tvClass)));
        // The path label changes as soon as OK is pressed, but the lessons arrive later; waiting
        // for a row that only the new class has keeps the old list from being read.
        app.waitFor("the lessons of 交通工具", () -> rows(lessons).contains("火车"));
        assertEquals(List.of("旅行", "交通", "交通工具", "火车", "飞机"), rows(lessons));
    }

    @Test
    public void lessonOpensItsWordsAndTheSeekBarMovesToAnotherLesson() {
        ViewPlayActivity play = openLesson(3);                     // 苹果, in the guest's default languages
        assertEquals("日常生活>食物>水果", text(play.findViewById(R.id.tvClass)));
        assertEquals("苹果", text(play.findViewById(R.id.tvLevel4)));
        // The progress label reads as the current lesson number and the lesson count, here 1 of
        // the 3 lessons under the class.
        assertEquals(" 1-3", text(play.findViewById(R.id.tvProgress)));
        // Each language code in the label is bracketed and padded by a space on both sides.
        assertEquals(" [en]  [fr]  [de] ", text(play.findViewById(R.id.tvClassList)));
        assertEquals(List.of("apple", "pomme", "Apfel"), words(play));
        drag(play.findViewById(R.id.seekbar), 1f);                 // to the last lesson, 橙子
        assertEquals("橙子", text(play.findViewById(R.id.tvLevel4)));
        assertEquals(" 3-3", text(play.findViewById(R.id.tvProgress)));
        // The labels change as soon as the bar is dropped, but the words come from a later
        // request.
        app.waitFor("the words of 橙子", () -> words(play).contains("orange"));
        assertEquals(List.of("orange", "orange", "Orange"), words(play));
    }

    @Test
    public void playsTheCurrentWordAndStops() {
        // Playing needs a signed-in user, because a guest is sent to LoginActivity instead.
        ViewPlayActivity play = openLessonSignedIn("13800000001", 3);
        ImageButton button = play.findViewById(R.id.btnPlay);
        // This has to run before the first tap: each word's clip needs a registered length before
        // it can play.
        playable(play);
        button.performClick();
        app.idle();
        assertPlaying(play, true);
        button.performClick();                                     // a second tap stops
        assertPlaying(play, false);
        button.performClick();
        app.idle();
        app.resume(play);                                          // the user leaves the screen and comes back
        // After the screen comes back the button shows stopped even though the tap before the
        // resume started playback.
        assertPlaying(play, false);
        button.performClick();                                     // and back, one tap plays again
        app.idle();
        assertPlaying(play, true);
        drag(play.findViewById(R.id.seekbar), 0.5f);               // another lesson stops the sound
        assertPlaying(play, false);
    }

    @Test
    public void languagesAreChosenInTheDialogSavedAndReloaded() {
        ViewPlayActivity play = openLessonSignedIn("13800000002", 3);
        TypeChangeDialog dialog = typeDialog(play);
        // The new language is appended after the three already chosen.
        clickRow(dialog.findViewById(R.id.gvClass1), 0);           // + ar
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(" [en]  [fr]  [de]  [ar] ", text(play.findViewById(R.id.tvClassList)));
        app.waitFor("the words in four languages", () -> words(play).size() == 4);
        // Row 3 holds the word in the language just added.
        assertEquals("تفاحة", words(play).get(3));
        // The choice is saved to the user's language_listen as comma-joined codes in display
        // order, which happens asynchronously.
        app.waitFor("the saved languages", () -> "en,fr,de,ar".equals(AppManager.getInstance().getUserInfo().language_listen));
    }

    @Test
    public void cancelledLanguagesAreNotUsed() {
        ViewPlayActivity play = openLessonSignedIn("13800000003", 3);
        TypeChangeDialog dialog = typeDialog(play);
        clickRow(dialog.findViewById(R.id.gvClass1), 0);           // + ar, then cancelled
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        drag(play.findViewById(R.id.seekbar), 1f);                 // the next lesson, in the languages kept
        app.waitFor("the words of 橙子", () -> words(play).contains("orange"));
        // The three languages from before the cancelled dialog are still the ones used.
        assertEquals(List.of("orange", "orange", "Orange"), words(play));
    }

    @Test
    public void fewerThanThreeLanguagesAreRefusedAndAllTenTaken() {
        ViewPlayActivity play = openLessonSignedIn("13800000004", 3);
        TypeChangeDialog dialog = typeDialog(play);
        // The signed-in user starts with three languages, so removing one leaves two.
        clickRow(dialog.findViewById(R.id.gvClass1), 1);           // - en: two left
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals(play.getString(R.string.min_yuyan_count), ShadowToast.getTextOfLatestToast());
        // The refusal leaves the dialog open so the choice can still be changed.
        assertTrue(dialog.isShowing());
        // btnAll selects every language in the grid.
        dialog.findViewById(R.id.btnAll).performClick();
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        app.waitFor("the words in all ten languages", () -> words(play).size() == 10);
        // The saved order follows the grid, which is why row 0 added ar and row 1 removed en in
        // the other tests.
        app.waitFor("the saved languages", () -> "ar,en,fr,de,it,jp,kr,pt,ru,es".equals(AppManager.getInstance().getUserInfo().language_listen));
    }

    @Test
    public void copyAndShareTheCurrentWord() {
        // Copying and sharing work for a guest as well.
        ViewPlayActivity play = openLesson(3);
        play.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) play.getSystemService(Context.CLIPBOARD_SERVICE);
        // What is copied is the current word, which starts at row 0.
        assertEquals("apple", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(play.getString(R.string.fuzhichenggong), ShadowToast.getTextOfLatestToast());

        play.findViewById(R.id.btnShare).performClick();
        // peekNextStartedActivity leaves the intent queued, so app.next below can still take the
        // share screen.
        Intent share = shadowOf(play).peekNextStartedActivity();
        assertEquals("苹果", share.getStringExtra("yunyan1Content"));
        assertEquals("apple", ((WordListBean.Word) share.getSerializableExtra("yunyan2")).content);
        app.next(play, ShareActivity.class);
    }

    @Test
    public void favouriteIsSavedFromReadFollowsTheChosenWordAndIsTakenBack() {
        ViewPlayActivity play = openLessonSignedIn("13800000003", 3);
        play.findViewById(R.id.btnFav).performClick();
        assertEquals(play.getString(R.string.shoucangchenggong), ShadowToast.getTextOfLatestToast());
        // The icon switches at once, before the server answers.
        assertEquals(R.mipmap.shoucang_t, favIcon(play));
        // The server list is fetched as raw JSON, and the test looks for the lid it expects for
        // row 0 in English.
        app.waitFor("the favourite on the server", () -> favs().contains("\"lid\":\"1111_en\""));
        assertTrue(favs().contains("\"from\":\"read\""));

        clickRow(play.findViewById(R.id.lvYuyan), 1);              // pomme: not a favourite
        assertEquals(R.mipmap.shoucang_c, favIcon(play));
        // Selecting a row again makes the icon follow that word's own favourite state.
        clickRow(play.findViewById(R.id.lvYuyan), 0);
        assertEquals(R.mipmap.shoucang_t, favIcon(play));
        play.findViewById(R.id.btnFav).performClick();             // apple again: taken back
        assertEquals(play.getString(R.string.quxiaoshoucangchenggong), ShadowToast.getTextOfLatestToast());
        // Removing the favourite reaches the server asynchronously as well.
        app.waitFor("the favourite removed", () -> !favs().contains("1111_en"));
    }

    @Test
    public void favouriteTheServerDidNotTakeIsFlippedBack() {
        ViewPlayActivity play = openLessonSignedIn("13800000006", 3);
        // The server is stopped before the tap so that the favourite request fails.
        app.stopServer();
        play.findViewById(R.id.btnFav).performClick();
        // The icon switches at once even though the request cannot succeed.
        assertEquals(R.mipmap.shoucang_t, favIcon(play));
        app.waitFor("the favourite flipped back", () -> favIcon(play) == R.mipmap.shoucang_c);
        // When the icon flips back, the word's is_con goes back to 0 too.
        assertEquals(0, word(play, 0).is_con);
    }

    @Test
    public void copyAndFavouriteWaitForTheWords() {
        app.login("13800000005");
        ListView lessons = openReadTab();
        // The test waits for the languages before stopping the server, so only the request for the
        // lesson's words fails.
        app.waitFor("the languages", () -> !TXShareFileUtil.getInstance().getString("language_select", "").isEmpty());
        app.stopServer();                                          // the lesson's words never come
        clickRow(lessons, 3);
        ViewPlayActivity play = app.next(main, ViewPlayActivity.class);
        play.findViewById(R.id.btnCopy).performClick();
        play.findViewById(R.id.btnFav).performClick();
        app.idle();
        // With no words in the list, neither button does anything; running idle lets any posted
        // work finish before the clipboard is checked.
        assertFalse(((ClipboardManager) play.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    @Test
    public void guestIsSentToLoginToPlayFavouriteOrChooseLanguages() {
        ViewPlayActivity play = openLesson(3);
        // Each of the three buttons has to send a guest to LoginActivity; startedScreen gives the
        // intent that the tap started.
        for (int id : new int[]{R.id.btnPlay, R.id.btnFav, R.id.btnChangeYuyan}) {
            play.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), AppHarness.startedScreen(play).getComponent().getClassName());
        }
        // The guest's tap on favourite leaves the icon unchanged.
        assertEquals(R.mipmap.shoucang_c, favIcon(play));
    }

    @Test
    public void classRowOpensThatLevelWithoutTheSeekBar() {
        ViewPlayActivity play = openLesson(1);                     // 食物
        assertEquals("日常生活>食物", text(play.findViewById(R.id.tvClass)));
        assertEquals("食物", text(play.findViewById(R.id.tvLevel4)));
        // A class row opens without a seek bar, since there are no sibling lessons to move
        // through.
        assertEquals(android.view.View.GONE, play.findViewById(R.id.seekbar).getVisibility());
        assertEquals(List.of("Food", "Nourriture", "Essen"), words(play));
    }

    @Test
    public void guideShowsUntilTappedThroughAndNotAgain() {
        ViewPlayActivity play = openLesson(3);
        Dialog guide = ShadowDialog.getLatestDialog();
        // The guide dialog appears the first time a lesson opens.
        assertTrue(guide instanceof Yindao3Dialog && guide.isShowing());
        guide.findViewById(R.id.image1).performClick();
        assertFalse(guide.isShowing());
        play.finish();
        openLesson(4);
        // getShownDialogs counts every dialog shown during the test, so a total of one means the
        // second lesson did not show the guide.
        assertEquals(1, guides());
    }

    // ---- helpers ----

    private ListView openReadTab() {
        main = app.launch(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);   // 阅览 (Robolectric's TabHost takes tab taps so)
        app.idle();
        ListView lessons = readView().findViewById(R.id.lvClass);
        // The three class rows come before the lessons, so a count above 3 means at least one
        // lesson has arrived.
        app.waitFor("the lessons", () -> lessons.getAdapter().getCount() > 3);
        return lessons;
    }

    private android.view.View readView() {
        // ReadFragment is looked up among MainActivity's fragments; if there is none, the test
        // fails with an AssertionError rather than a null view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReadFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no ReadFragment");
    }

    private ViewPlayActivity openLesson(int row) {
        ListView lessons = openReadTab();
        // Before a row is opened, the test waits for a non-empty language_select in
        // TXShareFileUtil, and the word assertions rely on those default languages.
        app.waitFor("the guest's languages", () -> !TXShareFileUtil.getInstance().getString("language_select", "").isEmpty());
        clickRow(lessons, row);
        ViewPlayActivity play = app.next(main, ViewPlayActivity.class);
        // The lesson's words load after the screen opens, so the helper returns only once at least
        // one word is listed.
        app.waitFor("the words", () -> !words(play).isEmpty());
        return play;
    }

    private ViewPlayActivity openLessonSignedIn(String phone, int row) {
        app.login(phone);
        return openLesson(row);
    }

    /** The play button and the current row's playing marker agree with playing. */
    private static void assertPlaying(ViewPlayActivity play, boolean playing) {
        // The button's drawable is compared by the resource id it was created from: bofang1 while
        // playing, bofang_c when stopped.
        assertEquals(playing ? R.mipmap.bofang1 : R.mipmap.bofang_c,
                shadowOf(((ImageButton) play.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId());
        ListView list = play.findViewById(R.id.lvYuyan);
        // Only the marker on row 0 is checked, using a fresh view from the adapter, so this
        // assumes the current word is the first row.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals(playing ? android.view.View.VISIBLE : android.view.View.INVISIBLE, row.findViewById(R.id.imgBofang).getVisibility());
    }

    /** Robolectric decodes no media: each word's clip is given its length. */
    private static void playable(ViewPlayActivity play) {
        // ShadowMediaPlayer.MediaInfo takes a duration and a preparation delay, so each clip is
        // 400 ms long and ready at once.
        for (int i = 0; i < ((ListView) play.findViewById(R.id.lvYuyan)).getAdapter().getCount(); i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(word(play, i).video_url), new ShadowMediaPlayer.MediaInfo(400, 0));
        }
    }

    private TypeChangeDialog typeDialog(ViewPlayActivity play) {
        // The dialog is shown through posted work, so the looper runs before the latest dialog is
        // read.
        play.findViewById(R.id.btnChangeYuyan).performClick();
        app.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TypeChangeDialog && dialog.isShowing());
        return (TypeChangeDialog) dialog;
    }

    private static int favIcon(ViewPlayActivity play) {
        // The icon is identified by the resource id its drawable was created from, not by
        // comparing drawables.
        return shadowOf(((ImageButton) play.findViewById(R.id.btnFav)).getDrawable()).getCreatedFromResId();
    }

    private static void clickRow(AdapterView<?> list, int position) {
        // performItemClick wants the row's child view, which is found by the offset from the first
        // visible row; for example, row 3 with row 0 first visible is child 3, and a row scrolled
        // out of view gives a null child.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    private void drag(SeekBar bar, float to) {
        long t = SystemClock.uptimeMillis();
        // x is the spot at fraction to along the track inside the padding, so 1 is the right end
        // and 0.5 the middle; y is the vertical centre.
        float y = bar.getHeight() / 2f, x = bar.getPaddingLeft() + to * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // The gesture presses at the left end of the track, moves to x 50 ms later and lifts at
        // 100 ms, which the bar treats as a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        // The seek bar listener's work is posted, so it runs before the caller asserts.
        app.idle();
    }

    private static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row, class rows included, is read as a ClassLevel4ListBean.Language4.
            out.add(((com.LANTEZO.Silushudiantong.model.ClassLevel4ListBean.Language4) list.getAdapter().getItem(i)).content);
        }
        return out;
    }

    private static WordListBean.Word word(ViewPlayActivity play, int i) {
        return (WordListBean.Word) ((ListView) play.findViewById(R.id.lvYuyan)).getAdapter().getItem(i);
    }

    private static List<String> words(ViewPlayActivity play) {
        List<String> out = new ArrayList<>();
        ListView list = play.findViewById(R.id.lvYuyan);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Words are read from the adapter in list order, so index 0 is the current word.
            out.add(word(play, i).content);
        }
        return out;
    }

    private static int guides() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof Yindao3Dialog) {
                n++;
            }
        }
        return n;
    }

    /** The signed-in user's favourites as the server keeps them. */
    private static String favs() {
        // The server's favourite list for the signed-in user's token is fetched, and the whole
        // body is returned as a UTF-8 string for contains checks.
        try (InputStream in = new URL(StandInServer.address() + "api/fav/list?token="
                + AppManager.getInstance().getUserInfo().token).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A failed request becomes an AssertionError carrying the cause, so the calling test
            // fails.
            throw new AssertionError(e);
        }
    }
}
