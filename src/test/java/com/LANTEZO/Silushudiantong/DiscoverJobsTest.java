package com.LANTEZO.Silushudiantong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.LANTEZO.Silushudiantong.model.HotNewsListBean;
import com.LANTEZO.Silushudiantong.ui.MainActivity;
import com.LANTEZO.Silushudiantong.ui.discover.DiscoverActivity;
import com.LANTEZO.Silushudiantong.ui.discover.DiscoverFragment;
import com.LANTEZO.Silushudiantong.ui.login.LoginActivity;
import com.LANTEZO.Silushudiantong.ui.me.NewsShareActivity;
import com.LANTEZO.Silushudiantong.ui.me.WebviewActivity;
import com.LANTEZO.Silushudiantong.ui.query.QueryFragment;
import com.tincent.android.view.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: the news list (Discover tab and page), the article with its likes, and sharing an article. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {
    @Rule
    public AppHarness app = new AppHarness();

    /** Job 1: the Discover tab lists the newest news; pull up adds pages while there are more, pull down reloads. */
    @Test
    public void discoverTabPagesTheNews() {
        MainActivity main = app.launch(MainActivity.class);
        // Robolectric's TabHost keeps its tabs in a shadow: a tab's tap is setCurrentTab
        main.<TabHost>findViewById(android.R.id.tabhost).setCurrentTab(3);
        PullToRefreshListView lv = fragment(main, DiscoverFragment.class).getView().findViewById(R.id.lvRedian);
        ListView list = lv.getRefreshableView();
        waitRows(list, 5);
        assertEquals("听看模式的用法", news(list, 0).title);
        assertEquals("阿拉伯语从右往左写", rowText(list, 1));

        // The first pull up loads the next page, so 5 rows grow to 8.
        pull(lv, false);
        waitRows(list, 8);
        assertEquals("每天十个词", news(list, 7).title);

        // A pull up past the last page adds nothing and shows the list_no_data toast. The 300 ms
        // let that toast appear.
        pull(lv, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(main.getString(R.string.list_no_data), ShadowToast.getTextOfLatestToast());
        assertEquals(8, rows(list));

        // A pull down reloads only the first page, so 8 rows fall back to 5.
        pull(lv, true);
        waitRows(list, 5);
        assertEquals("听看模式的用法", news(list, 0).title);
    }

    /** Job 1: the Query tab's "more" opens the news page, which pages the same way and goes back. */
    @Test
    public void queryMoreOpensTheNewsPage() {
        MainActivity main = app.launch(MainActivity.class);
        fragment(main, QueryFragment.class).getView().findViewById(R.id.btnMore).performClick();
        DiscoverActivity page = app.next(main, DiscoverActivity.class);
        PullToRefreshListView lv = page.findViewById(R.id.lvRedian);
        ListView list = lv.getRefreshableView();
        waitRows(list, 5);
        pull(lv, false);
        waitRows(list, 8);
        assertEquals("出行必备词汇", rowText(list, 4));
        AppHarness.click(page, R.id.btnBack);
        assertTrue(page.isFinishing());
    }

    /** A pull whose request fails ends, on the page as on the tab, so the list can be pulled again. */
    @Test
    public void aFailedPullEnds() {
        MainActivity main = app.launch(MainActivity.class);
        DiscoverActivity page = openNewsPage(main);
        // The news page stays open while the tab is switched to, so both lists are loaded before
        // the server stops.
        main.<TabHost>findViewById(android.R.id.tabhost).setCurrentTab(3);
        PullToRefreshListView tab = fragment(main, DiscoverFragment.class).getView().findViewById(R.id.lvRedian);
        waitRows(tab.getRefreshableView(), 5);
        // From here on, every request fails.
        app.stopServer();
        for (PullToRefreshListView lv : new PullToRefreshListView[]{page.findViewById(R.id.lvRedian), tab}) {
            pull(lv, lv == tab);                                   // up on the page, which has a next page; down on the tab
            // The pull shows its label at once. The failure must hide it again and leave the 5
            // rows as they were.
            assertTrue(refreshing(lv));
            app.waitFor("the pull to end", () -> !refreshing(lv));
            assertEquals(5, rows(lv.getRefreshableView()));
        }
    }

    /** Job 2: a row opens its article; the details fill the page, and a like counts up and back down. */
    @Test
    public void rowOpensTheArticleWhoseLikeCountFollows() {
        app.login("13800000012");
        // the login opens the main screen
        DiscoverActivity page = openNewsPage(app.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        ListView list = page.<PullToRefreshListView>findViewById(R.id.lvRedian).getRefreshableView();
        HotNewsListBean.HotNews row = news(list, 2);
        // Position 3 is news row 2, since position 0 is the list's header.
        list.performItemClick(null, 3, 0);
        WebviewActivity article = app.next(page, WebviewActivity.class);
        TextView zans = article.findViewById(R.id.tvZanNub);
        app.waitFor("the article's details", () -> zans.getText().length() > 0);
        assertEquals(row.url + "&skin=lan&type=zh", shadowOf(article.<WebView>findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(row.title, text(article, R.id.tvTitle));
        assertEquals(row.label, text(article, R.id.tvLable));
        // The read count shown is one more than the row's readNum: a readNum of 41 shows 42
        // followed by the kanguo string.
        assertEquals((Integer.parseInt(row.readNum) + 1) + article.getString(R.string.kanguo), text(article, R.id.tvViewNub));
        assertTrue(text(article, R.id.tvTime).startsWith(" 2024-02-"));
        assertEquals("1" + article.getString(R.string.zan), zans.getText().toString());
        assertEquals(R.mipmap.dianzan_n, likeIcon(article));

        // Each tap flips the like. The count goes from 1 to 2 with the dianzan2 icon, then back to
        // 1 with dianzan_n.
        AppHarness.click(article, R.id.btnZan);
        app.waitFor("the like", () -> zans.getText().toString().startsWith("2"));
        assertEquals(R.mipmap.dianzan2, likeIcon(article));
        AppHarness.click(article, R.id.btnZan);
        app.waitFor("the unlike", () -> zans.getText().toString().startsWith("1"));
        assertEquals(R.mipmap.dianzan_n, likeIcon(article));
    }

    /** Job 3: share opens the article with its cover; WeChat friend and Moments get the web page, QQ its share. */
    @Test
    public void shareSendsTheArticleToWeChatAndQQ() throws Exception {
        AppHarness.installWeChat();
        DiscoverActivity page = openNewsPage(app.launch(MainActivity.class));
        ListView list = page.<PullToRefreshListView>findViewById(R.id.lvRedian).getRefreshableView();
        HotNewsListBean.HotNews row = news(list, 0);
        list.performItemClick(null, 1, 0);
        WebviewActivity article = app.next(page, WebviewActivity.class);
        app.waitFor("the article's details", () -> text(article, R.id.tvZanNub).length() > 0);
        AppHarness.click(article, R.id.btnShare);
        NewsShareActivity share = app.next(article, NewsShareActivity.class);
        assertEquals(row.title, text(share, R.id.tvTitle));
        assertEquals(row.label, text(share, R.id.tvLable));
        assertTrue(text(share, R.id.tvTime).startsWith(" 2024-02-"));
        assertTrue(shadowOf(share.<WebView>findViewById(R.id.webview)).getLastLoadedUrl().startsWith(row.url + "&skin=lan"));
        // The test waits for the cover before sharing, because the WeChat request below must carry
        // thumbnail data.
        app.waitFor("the cover image", () -> cover(share) != null);

        AppHarness.click(share, R.id.tvWx);
        Intent toFriend = AppHarness.toWeChat(share);
        // Scene 0 is a chat with a friend and 1 is Moments. The result -1 would mean the extra is
        // missing.
        assertEquals(0, toFriend.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(row.url, toFriend.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(row.title, toFriend.getStringExtra("_wxobject_title"));
        assertNotNull(toFriend.getByteArrayExtra("_wxobject_thumbdata"));
        AppHarness.click(share, R.id.tvWxQ);
        assertEquals(1, AppHarness.toWeChat(share).getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        // QQ's share starts no screen here and leaves the share page open.
        AppHarness.click(share, R.id.tvQQ);
        app.idle();
        assertNull(AppHarness.startedScreen(share));
        assertTrue(!share.isFinishing());
    }

    /** A like needs a signed-in user: the server answers "sign in first" and the article opens the login. */
    @Test
    public void likeWithoutSignInOpensTheLogin() {
        DiscoverActivity page = openNewsPage(app.launch(MainActivity.class));
        page.<PullToRefreshListView>findViewById(R.id.lvRedian).getRefreshableView().performItemClick(null, 1, 0);
        WebviewActivity article = app.next(page, WebviewActivity.class);
        app.waitFor("the article's details", () -> text(article, R.id.tvZanNub).length() > 0);
        AppHarness.click(article, R.id.btnZan);
        app.waitFor("the login", () -> shadowOf(article).peekNextStartedActivity() != null);
        app.next(article, LoginActivity.class);
        // The refused like leaves the count at 0.
        assertEquals("0" + article.getString(R.string.zan), text(article, R.id.tvZanNub));
    }

    /**
     * Opens the news page through the Query tab's "more" and waits for its first 5 rows.
     */
    private DiscoverActivity openNewsPage(MainActivity main) {
        fragment(main, QueryFragment.class).getView().findViewById(R.id.btnMore).performClick();
        DiscoverActivity page = app.next(main, DiscoverActivity.class);
        waitRows(page.<PullToRefreshListView>findViewById(R.id.lvRedian).getRefreshableView(), 5);
        return page;
    }

    /**
     * Returns the first attached fragment of that type and fails the test if there is none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The news rows that the ListView itself counts (its header and footer rows left out). */
    private static int rows(ListView list) {
        return list.getCount() - 2;
    }

    /**
     * Waits until the list counts n rows and runs the looper to rest. It then checks that the
     * adapter also counts n rows plus the header and footer.
     */
    private void waitRows(ListView list, int n) {
        app.waitFor(n + " rows", () -> rows(list) == n);
        app.idle();
        assertEquals(n, list.getAdapter().getCount() - 2);
    }

    /**
     * Row 0 is at position 1, after the header.
     */
    private static HotNewsListBean.HotNews news(ListView list, int row) {
        return (HotNewsListBean.HotNews) list.getItemAtPosition(row + 1);
    }

    /** The title on the row as drawn (the list scrolled to it). */
    private String rowText(ListView list, int row) {
        // The list scrolls so that the row has a drawn child. A child's index is its position less
        // the first visible position.
        list.setSelection(row + 1);
        app.idle();
        return ((TextView) list.getChildAt(row + 1 - list.getFirstVisiblePosition()).findViewById(R.id.tvContent)).getText().toString();
    }

    /** The list shows its pull label at its top or its end (only while a pull is under way). */
    private static boolean refreshing(PullToRefreshListView lv) {
        ListView list = lv.getRefreshableView();
        // Positions 0 and count − 1 are the header and footer. Each is bound afresh, and its first
        // child is the pull label.
        View top = list.getAdapter().getView(0, null, list), end = list.getAdapter().getView(list.getCount() - 1, null, list);
        return ((ViewGroup) top).getChildAt(0).getVisibility() == View.VISIBLE
                || ((ViewGroup) end).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    /** The user's drag on the list: down from its top, or up at its end. */
    private void pull(PullToRefreshListView lv, boolean down) {
        ListView list = lv.getRefreshableView();
        // count − 2 is the last news row. With 5 rows, positions run from header 0 to footer 6,
        // count is 7, and the last row is at position 5.
        list.setSelection(down ? 0 : list.getCount() - 2);
        app.idle();
        long t = SystemClock.uptimeMillis();
        // Both drags cover 250 pixels: from y 50 to 300 pulls down, and from 300 to 50 pulls up.
        float from = down ? 50 : 300, to = down ? 300 : 50;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, to, 0));
        // held still before letting go, so that the list doesn't fling
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 100, to, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, 100, to, 0));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int likeIcon(Activity article) {
        return shadowOf(((ImageButton) article.findViewById(R.id.btnZan)).getDrawable()).getCreatedFromResId();
    }

    /** The cover that the share page loaded for the article (null until it arrives). */
    private static Bitmap cover(NewsShareActivity share) {
        try {
            // The share page keeps the article in its private field hotNews. That field's bitmap
            // stays null until the cover loads.
            java.lang.reflect.Field f = NewsShareActivity.class.getDeclaredField("hotNews");
            f.setAccessible(true);
            return ((HotNewsListBean.HotNews) f.get(share)).bitmap;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
