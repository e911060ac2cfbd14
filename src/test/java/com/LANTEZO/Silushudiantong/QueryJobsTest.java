/*
 * Drives the Query tab and the screens reached from it under Robolectric, asserting what the user
 * would see: hot word tags and their refresh, hot news rows, search with its stored history, the
 * word compass with its wheel, rows, copy, share, favourite and play controls, and the two guide
 * dialogs. Most tests start from a MainActivity launched through the harness rule, then move
 * between screens with app.next and app.resume, and poll for asynchronous loads with app.waitFor.
 * Timed behaviour such as posted delays and clip ends is advanced by hand with later, which idles
 * the main looper's clock. Media lengths are registered on ShadowMediaPlayer up front, and dialogs
 * are found by scanning ShadowDialog's shown list from a recorded index.
 */
package com.LANTEZO.Silushudiantong;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.LANTEZO.Silushudiantong.model.HotNewsListBean;
import com.LANTEZO.Silushudiantong.model.SearchListBean;
import com.LANTEZO.Silushudiantong.model.WordListBean;
import com.LANTEZO.Silushudiantong.ui.MainActivity;
import com.LANTEZO.Silushudiantong.ui.discover.DiscoverActivity;
import com.LANTEZO.Silushudiantong.ui.login.LoginActivity;
import com.LANTEZO.Silushudiantong.ui.me.FavListActivity;
import com.LANTEZO.Silushudiantong.ui.me.ShareActivity;
import com.LANTEZO.Silushudiantong.ui.me.WebviewActivity;
import com.LANTEZO.Silushudiantong.ui.query.QueryFragment;
import com.LANTEZO.Silushudiantong.ui.query.SearchActivity;
import com.LANTEZO.Silushudiantong.ui.query.WordsLunPanActivity;
import com.LANTEZO.Silushudiantong.utils.AsyncPlayer;
import com.LANTEZO.Silushudiantong.view.Yindao1Dialog;
import com.LANTEZO.Silushudiantong.view.Yindao2Dialog;
import com.LANTEZO.Silushudiantong.view.tagview.TagCloudView;
import com.tincent.android.utils.TXShareFileUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the Query tab's jobs (hot words, hot news, search, the word compass, the first-use guides). */
@RunWith(RobolectricTestRunner.class)
public class QueryJobsTest {
    @Rule
    public AppHarness app = new AppHarness();

    /** The device has a notification sound: the compass plays it whenever it reorders its rows. */
    @Before
    public void notificationSound() {
        // Gives the player a 200 ms length for the default notification URI. Without this, the
        // compass's reorder sound would have no media info for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Settings.System.DEFAULT_NOTIFICATION_URI.toString()),
                new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    // ---- the jobs ----

    @Test
    public void hotWordTagFillsSearchBoxAndRefreshBringsNextBatch() {
        MainActivity main = app.launch(MainActivity.class);
        View query = queryTab(main);
        // Passing null as the old batch means any non-empty set of tags ends the wait.
        List<String> first = waitForTags(query, null);
        // Child 2 is the third tag, so the cloud must hold at least three.
        TextView tag = (TextView) cloud(query).getChildAt(2);
        tag.performClick();
        assertEquals(tag.getText().toString(), ((EditText) query.findViewById(R.id.editSearch)).getText().toString());

        query.findViewById(R.id.btnShuaxin).performClick();
        // Passing the first batch keeps the poll going until the cloud shows different tags, so it
        // does not pass on stale views.
        List<String> next = waitForTags(query, first);
        assertEquals(6, next.size());
        // Only the new batch's first tag is checked against the first batch, not all six.
        assertTrue("the next batch starts after the last one: " + first + " then " + next, !first.contains(next.get(0)));
    }

    @Test
    public void hotNewsShowsThreeRowsWithPicturesOpensArticleAndMore() {
        MainActivity main = app.launch(MainActivity.class);
        View query = queryTab(main);
        ListView news = query.findViewById(R.id.lvRedian);
        // The wait ends on any row count above zero; the exact count is asserted on the next line.
        app.waitFor("the hot news", () -> news.getAdapter().getCount() > 0);
        assertEquals("three rows of the five the server sends", 3, news.getAdapter().getCount());
        ImageView picture = news.getChildAt(0).findViewById(R.id.imgNews);
        // The placeholder default_pic counts as not loaded. The wait ends only once the drawable
        // comes from some other resource, or from no resource at all.
        app.waitFor("the news picture", () -> picture.getDrawable() != null
                && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.mipmap.default_pic);

        // The item is read before the click so the intent extras can be compared with its url and
        // id.
        HotNewsListBean.HotNews item = (HotNewsListBean.HotNews) news.getAdapter().getItem(1);
        news.performItemClick(news.getChildAt(1), 1, 0);
        WebviewActivity web = app.next(main, WebviewActivity.class);
        assertEquals(item.url, web.getIntent().getStringExtra("webUrl"));
        assertEquals("query", web.getIntent().getStringExtra("from"));
        assertEquals(item.id, web.getIntent().getStringExtra("id"));

        query.findViewById(R.id.btnMore).performClick();
        app.next(main, DiscoverActivity.class);
    }

    @Test
    public void searchListsMatchesKeepsHistoryAndOpensCompass() {
        MainActivity main = app.launch(MainActivity.class);
        View query = queryTab(main);
        ((EditText) query.findViewById(R.id.editSearch)).setText("APP");
        query.findViewById(R.id.btnSearch).performClick();
        SearchActivity search = app.next(main, SearchActivity.class);
        ListView results = search.findViewById(R.id.lvSearch);
        app.waitFor("the results", () -> results.getVisibility() == View.VISIBLE);
        assertEquals(1, results.getAdapter().getCount());
        // Calling getView with a null convertView builds a fresh row, so this does not depend on
        // which list children are laid out.
        TextView row = results.getAdapter().getView(0, null, results).findViewById(R.id.tvContent);
        assertEquals("apple", row.getText().toString());
        // The range 0 to 3 covers the three letters typed. The last span is taken because several
        // spans may overlap there, and it must carry the colour 0xFF205CC0.
        ForegroundColorSpan[] match = ((Spanned) row.getText()).getSpans(0, 3, ForegroundColorSpan.class);
        assertEquals("the match is highlighted", 0xFF205CC0, match[match.length - 1].getForegroundColor());

        // A null view works only because the click listener goes by position; the same holds for
        // the history click below.
        results.performItemClick(null, 0, 0);
        WordsLunPanActivity compass = app.next(search, WordsLunPanActivity.class);
        assertEquals("apple", ((TextView) compass.findViewById(R.id.editSearch)).getText().toString());
        compass.findViewById(R.id.btnClearKey).performClick();
        // Comes back to the search screen after the compass's clear key has taken the user away.
        app.resume(search);

        // an empty box shows the history, which holds the picked result
        search.findViewById(R.id.btnClearKey).performClick();
        ListView history = search.findViewById(R.id.lvHistory);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(1, history.getAdapter().getCount());
        // History is stored under the "recent_search" key, so it outlives the list adapter.
        assertTrue(TXShareFileUtil.getInstance().getString("recent_search", "").contains("apple"));
        history.performItemClick(null, 0, 0);
        app.next(search, WordsLunPanActivity.class);

        search.findViewById(R.id.btnClear).performClick();
        assertEquals(0, history.getAdapter().getCount());
        // After clearing, the key holds an empty string rather than being removed; an absent key
        // would return the null default here.
        assertEquals("", TXShareFileUtil.getInstance().getString("recent_search", null));

        // the keyboard's search key searches again
        EditText box = search.findViewById(R.id.editSearch);
        box.setText("coffee");
        // Passing IME_ACTION_SEARCH to onEditorAction stands for pressing the keyboard's search
        // key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Visibility alone is not enough, because the list is still visible from the first search.
        // The count must also drop to one.
        app.waitFor("the new results", () -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 1);
        assertEquals("coffee", ((SearchListBean.SearchResult) results.getAdapter().getItem(0)).content);
    }

    @Test
    public void blankSearchUsesDefaultKeywordAndShowsEmpty() {
        MainActivity main = app.launch(MainActivity.class);
        queryTab(main).findViewById(R.id.btnSearch).performClick();
        SearchActivity search = app.next(main, SearchActivity.class);
        // Searching with an empty box sends the dashuju string as the keyword.
        assertEquals(main.getString(R.string.dashuju), ((EditText) search.findViewById(R.id.editSearch)).getText().toString());
        app.waitFor("no results", () -> search.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void compassShowsOtherLanguagesAndPicksByWheelAndRow() {
        WordsLunPanActivity compass = compass(app.launch(MainActivity.class), "apple");
        ViewGroup rows = compass.findViewById(R.id.lvWords);
        // All ten rows exist as children, including hidden ones such as row 3.
        assertEquals("the ten languages of the wheel", 10, rows.getChildCount());
        assertEquals("ar", rowType(rows, 1));
        assertEquals(View.GONE, rows.getChildAt(3).getVisibility());
        // turn the wheel one slot clockwise: slot 6 of the English wheel is Spanish
        drag(compass.findViewById(R.id.wheelMenu), 36);
        // The 400 ms lets the wheel's posted settle and reorder steps run.
        later(400);
        assertEquals("es", rowType(rows, 1));
        assertEquals("es", ((TextView) compass.findViewById(R.id.tvYuyan)).getText().toString());
        assertEquals(compass.getString(R.string.es1), ((TextView) compass.findViewById(R.id.tvCenterYuyuan)).getText().toString());
        // tap the first row
        String type = rowType(rows, 0);
        rows.getChildAt(0).performClick();
        later(600);
        assertEquals(type, rowType(rows, 1));
        assertEquals(type, ((TextView) compass.findViewById(R.id.tvYuyan)).getText().toString());
    }

    @Test
    public void compassCopiesAndShares() {
        WordsLunPanActivity compass = compass(app.launch(MainActivity.class), "apple");
        View row = ((ViewGroup) compass.findViewById(R.id.lvWords)).getChildAt(1);
        row.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clip = (ClipboardManager) compass.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds row 1's word, the same text the favourite and play tests look for.
        assertEquals("\u062a\u0641\u0627\u062d\u0629", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(compass.getString(R.string.fuzhichenggong), ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.btnShare).performClick();
        // Reads the intent the compass started rather than a new activity. The share extras carry
        // the source word and row 1's Word object.
        Intent share = AppHarness.startedScreen(compass);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("apple", share.getStringExtra("yunyan1Content"));
        assertEquals("ar", ((WordListBean.Word) share.getSerializableExtra("yunyan2")).type);
    }

    @Test
    public void compassFavouriteNeedsLoginTogglesAndShowsInFavourites() {
        WordsLunPanActivity guest = compass(app.launch(MainActivity.class), "apple");
        ((ViewGroup) guest.findViewById(R.id.lvWords)).getChildAt(1).findViewById(R.id.btnFav).performClick();
        // A guest tapping favourite is sent to the login screen.
        app.next(guest, LoginActivity.class);

        app.login("13800000001");
        WordsLunPanActivity compass = compass(app.launch(MainActivity.class), "apple");
        View fav = ((ViewGroup) compass.findViewById(R.id.lvWords)).getChildAt(1).findViewById(R.id.btnFav);
        fav.performClick();
        assertEquals(compass.getString(R.string.shoucangchenggong), ShadowToast.getTextOfLatestToast());
        // A fresh FavListActivity is launched so it loads the list again after the toggle.
        FavListActivity favs = app.launch(FavListActivity.class);
        app.waitFor("the favourite", () -> text(favs.getWindow().getDecorView()).contains("\u062a\u0641\u0627\u062d\u0629"));

        // a second tap takes it off the list
        fav.performClick();
        assertEquals(compass.getString(R.string.quxiaoshoucangchenggong), ShadowToast.getTextOfLatestToast());
        FavListActivity after = app.launch(FavListActivity.class);
        // An empty list shows a count of 0 followed by the entry string.
        app.waitFor("the empty list", () -> text(after.getWindow().getDecorView()).contains("0" + after.getString(R.string.entry)));
    }

    @Test
    public void compassPlayNeedsLoginStreamsIsCountedAndEnds() {
        WordsLunPanActivity guest = compass(app.launch(MainActivity.class), "apple");
        ((ViewGroup) guest.findViewById(R.id.lvWords)).getChildAt(1).findViewById(R.id.btnPlay).performClick();
        app.next(guest, LoginActivity.class);

        app.login("13800000002");
        WordsLunPanActivity compass = compass(app.launch(MainActivity.class), "apple");
        ViewGroup rows = compass.findViewById(R.id.lvWords);
        // The lid joins the word's number and the row's language. Row 1 is "ar" here, so the clip
        // for "1111_ar" gets a length.
        playable("1111_ar");
        rows.getChildAt(1).findViewById(R.id.btnPlay).performClick();
        assertEquals(View.VISIBLE, compass.findViewById(R.id.llBottom).getVisibility());
        assertEquals("\u062a\u0641\u0627\u062d\u0629", ((TextView) compass.findViewById(R.id.tvWordsBottom)).getText().toString());
        // While playing, the bottom button shows zanting_big_1 and the row button shows bofang;
        // after the clip ends these become bofang_big and bofang_c.
        assertEquals(R.mipmap.zanting_big_1, icon(compass.findViewById(R.id.btnPlayBottom)));
        assertEquals(R.mipmap.bofang, icon(rows.getChildAt(1).findViewById(R.id.btnPlay)));
        // AsyncPlayer.number holds the word's number until the play is counted, then becomes
        // empty, which is what the next wait polls for.
        assertEquals("1111", AsyncPlayer.number);
        app.waitFor("the play to be counted", () -> AsyncPlayer.number.isEmpty());
        // the clip ends
        later(500);
        assertEquals(R.mipmap.bofang_big, icon(compass.findViewById(R.id.btnPlayBottom)));
        assertEquals(R.mipmap.bofang_c, icon(rows.getChildAt(1).findViewById(R.id.btnPlay)));
    }

    @Test
    public void compassPlaysAgainAfterTheUserLeftWhilePlaying() {
        app.login("13800000003");
        WordsLunPanActivity compass = compass(app.launch(MainActivity.class), "apple");
        playable("1111_ar");
        ((ViewGroup) compass.findViewById(R.id.lvWords)).getChildAt(1).findViewById(R.id.btnPlay).performClick();
        app.waitFor("the play to be counted", () -> AsyncPlayer.number.isEmpty());
        // The user leaves and returns while the clip is playing; the bottom button must then start
        // a new play and count it again.
        app.resume(compass);
        compass.findViewById(R.id.btnPlayBottom).performClick();
        assertEquals(R.mipmap.zanting_big_1, icon(compass.findViewById(R.id.btnPlayBottom)));
        assertEquals("1111", AsyncPlayer.number);
    }

    @Test
    public void compassBottomPlayerStaysOnTheWordPlayedFromAnotherRow() {
        app.login("13800000004");
        WordsLunPanActivity compass = compass(app.launch(MainActivity.class), "apple");
        ViewGroup rows = compass.findViewById(R.id.lvWords);
        playable("1111_de");
        // The row to be played starts in position 2. Playing it moves it to row 1, the selected
        // row.
        assertEquals("de", rowType(rows, 2));
        rows.getChildAt(2).findViewById(R.id.btnPlay).performClick();
        assertEquals("de", rowType(rows, 1));
        // pausing from the bottom bar leaves the word where it is
        compass.findViewById(R.id.btnPlayBottom).performClick();
        assertEquals("de", rowType(rows, 1));
        assertEquals("Apfel", ((TextView) compass.findViewById(R.id.tvWordsBottom)).getText().toString());
    }

    @Test
    public void compassWithoutItsWordsStillTurnsItsWheel() {
        // With the server stopped the words cannot load. The result is built by hand and handed
        // over as the "result" extra, since no search can supply it.
        app.stopServer();
        SearchListBean.SearchResult result = new SearchListBean.SearchResult();
        result.content = "apple";
        result.number = "1111";
        result.type = "en";
        WordsLunPanActivity compass = app.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                WordsLunPanActivity.class).putExtra("result", result));
        // Lets the failed load and any posted steps run before the wheel is dragged.
        later(600);
        drag(compass.findViewById(R.id.wheelMenu), 36);
        later(400);
        assertEquals("es", ((TextView) compass.findViewById(R.id.tvYuyan)).getText().toString());
        // No word rows exist, yet the wheel still updates the language label.
        assertEquals(0, ((ViewGroup) compass.findViewById(R.id.lvWords)).getChildCount());
    }

    @Test
    public void guidesShowUntilTappedThroughAndNotAgain() {
        MainActivity main = app.launch(MainActivity.class);
        // From index 0, this searches every dialog shown so far.
        Yindao1Dialog guide1 = shownAfter(0, Yindao1Dialog.class);
        guide1.findViewById(R.id.image1).performClick();
        // left after the first step: it comes back at the second
        int before = ShadowDialog.getShownDialogs().size();
        main = app.launch(MainActivity.class);
        guide1 = shownAfter(before, Yindao1Dialog.class);
        // The relaunch resumes the guide at its second step: the first image is gone and the
        // second is visible.
        assertEquals(View.GONE, guide1.findViewById(R.id.image1).getVisibility());
        assertEquals(View.VISIBLE, guide1.findViewById(R.id.image2).getVisibility());
        guide1.findViewById(R.id.image2).performClick();
        assertFalse(guide1.isShowing());

        // The second guide must not appear before the compass opens.
        assertNull(shownAfter(0, Yindao2Dialog.class));
        compass(main, "apple");
        Yindao2Dialog guide2 = shownAfter(0, Yindao2Dialog.class);
        guide2.findViewById(R.id.image1).performClick();
        guide2.findViewById(R.id.image2).performClick();
        guide2.findViewById(R.id.image3).performClick();
        assertFalse(guide2.isShowing());

        // A third launch after both guides are done must show neither guide after this index.
        before = ShadowDialog.getShownDialogs().size();
        compass(app.launch(MainActivity.class), "apple");
        assertNull(shownAfter(before, Yindao1Dialog.class));
        assertNull(shownAfter(before, Yindao2Dialog.class));
    }

    // ---- helpers ----

    private View queryTab(FragmentActivity main) {
        // Only the fragments held by the activity's own support manager are searched; nested child
        // fragments are not.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof QueryFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Query tab");
    }

    private static ViewGroup cloud(View query) {
        // The tag cloud is taken to be the first child of rlTagCloudView; the cast fails if any
        // other view sits there.
        return (TagCloudView) ((ViewGroup) query.findViewById(R.id.rlTagCloudView)).getChildAt(0);
    }

    private List<String> waitForTags(View query, List<String> old) {
        List<String> tags = new ArrayList<>();
        // The list is cleared and refilled on every poll, so the returned list holds the tags from
        // the poll that ended the wait.
        app.waitFor("the hot words", () -> {
            tags.clear();
            ViewGroup cloud = cloud(query);
            for (int i = 0; i < cloud.getChildCount(); i++) {
                tags.add(((TextView) cloud.getChildAt(i)).getText().toString());
            }
            return !tags.isEmpty() && !tags.equals(old);
        });
        return tags;
    }

    /** Searches from the Query tab and opens the first result in the compass, its words loaded. */
    private WordsLunPanActivity compass(MainActivity main, String keyword) {
        // The 600 ms lets the compass's words load before tests read its rows.
        WordsLunPanActivity compass = app.compass(main, keyword);
        later(600);
        return compass;
    }

    private static String rowType(ViewGroup rows, int i) {
        // Each row's tvYuyan shows its language type, such as "ar" or "de".
        return ((TextView) rows.getChildAt(i).findViewById(R.id.tvYuyan)).getText().toString();
    }

    /** Runs the main looper's clock on (posted delays). */
    private static void later(long ms) {
        // This advances the paused main looper's clock only; it does not move the wall clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Drags a finger round the wheel's centre by the given degrees, clockwise. */
    private void drag(View wheel, double degrees) {
        // The finger moves on a circle of radius half the half-width and starts straight above the
        // centre (cy - r).
        float cx = wheel.getWidth() / 2f, cy = wheel.getHeight() / 2f, r = cx / 2;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy - r, 0));
        // The angle is measured from the x axis, counterclockwise and with y up. At 36 degrees a
        // is 54 degrees, so x is cx + 0.588r and y is cy - 0.809r: right of the top, which is
        // clockwise on screen.
        double a = Math.toRadians(90 - degrees);
        float x = cx + (float) (r * Math.cos(a)), y = cy - (float) (r * Math.sin(a));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        // a drag, not a tap: the wheel takes a press shorter than 100 ms for a tap
        long until = System.currentTimeMillis() + 150;
        app.waitFor("the drag", () -> System.currentTimeMillis() > until);
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The word's clip has a length (Robolectric decodes no media). */
    private static void playable(String lid) {
        // The URL must match the one the player is given, built from the server address, "audio/",
        // the lid and ".wav". The 400 ms length lets later tests run the clip to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sdtserver.StandInServer.address() + "audio/" + lid + ".wav"),
                new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    private static int icon(View button) {
        // Returns the resource id the button's current drawable was created from, so icon states
        // are compared by resource.
        return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
    }

    /** The last dialog of that type shown since the from-th one, or null. */
    private static <T extends Dialog> T shownAfter(int from, Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walking backwards returns the newest match. The loop stops at index from inclusive, so
        // older dialogs are ignored.
        for (int i = dialogs.size() - 1; i >= from; i--) {
            if (type.isInstance(dialogs.get(i))) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /**
     * Collects the text of every TextView in the tree, depth first, one per line; EditText and
     * Button count because they extend TextView.
     */
    private static String text(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
