package com.LANTEZO.Silushudiantong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.factory.FavFactory;
import com.LANTEZO.Silushudiantong.model.FeedbackListBean;
import com.LANTEZO.Silushudiantong.model.ReadWordInfoBean;
import com.LANTEZO.Silushudiantong.model.SearchListBean;
import com.LANTEZO.Silushudiantong.model.WordListBean;
import com.LANTEZO.Silushudiantong.ui.MainActivity;
import com.LANTEZO.Silushudiantong.ui.me.FavListActivity;
import com.LANTEZO.Silushudiantong.ui.me.FeedBackListActivity;
import com.LANTEZO.Silushudiantong.ui.me.MessageDetailsActivity;
import com.LANTEZO.Silushudiantong.ui.me.MessageListActivity;
import com.LANTEZO.Silushudiantong.ui.me.QuestionDetialsActivity;
import com.LANTEZO.Silushudiantong.ui.me.QuestionListActivity;
import com.LANTEZO.Silushudiantong.ui.me.ShareActivity;
import com.LANTEZO.Silushudiantong.ui.query.WordsLunPanActivity;
import com.LANTEZO.Silushudiantong.ui.read.ViewPlayActivity;
import com.LANTEZO.Silushudiantong.view.Liuyan2Dialog;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.view.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdtserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 15: favourites, messages, help Q&A and feedback, through the screens the "Me" drawer opens. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {
    private static final String PHONE = "13900000015";

    @Rule
    public AppHarness app = new AppHarness();

    /** Opens the drawer on the main screen and taps one of its entries (signed in). */
    private <T extends Activity> T fromDrawer(int entry, Class<T> screen) {
        // Launches a fresh main screen for each call; a test that must come back to the drawer on
        // the same screen uses the overload below.
        return fromDrawer(app.launch(MainActivity.class), entry, screen);
    }

    private <T extends Activity> T fromDrawer(MainActivity main, int entry, Class<T> screen) {
        // Drains the screens `main` has already started, one per call, so that `app.next` below
        // gets the one the drawer entry starts, not one queued earlier. The loop ends only when
        // `startedScreen` returns null.
        while (AppHarness.startedScreen(main) != null) { }
        AppHarness.click(main, R.id.imgBtnMe);
        // The drawer that `imgBtnMe` opens is a Dialog, so its entries are found on the latest
        // dialog rather than on `main`.
        Dialog me = ShadowDialog.getLatestDialog();
        me.findViewById(entry).performClick();
        return app.next(main, screen);
    }

    /** Hears the replies of the requests a test sends for its own setup. */
    public static class Replies {
        /**
         * Holds replies whose tag starts with "setup". Replies the screens' own requests get carry
         * other tags and are dropped, so a waiting test is not fooled by them.
         */
        final List<TXNetworkEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(TXNetworkEvent event) {
            if (event.requestTag.startsWith("setup")) {
                events.add(event);
            }
        }
    }

    /** Favourites a word the way the Query tab (from "query") or reading (from "read") does. */
    private void favourite(String number, String type, String word, String from) {
        // Registered before the request is sent so that the reply cannot arrive unheard. It is
        // unregistered in `finally`, so a timed-out wait leaves no subscriber behind for later
        // posts.
        Replies replies = new Replies();
        EventBus.getDefault().register(replies);
        try {
            FavFactory factory = new FavFactory();
            factory.setNumber(number);
            factory.setType(type);
            factory.setWord(word);
            factory.setFrom(from);
            // The id joins number and type, e.g. "2111" and "fr" give "2111_fr".
            factory.setId(number + "_" + type);
            String url = factory.getUrlWithQueryString(Constants.URL_FAV_LIST);
            // The "setup" tag is what `Replies` filters on. The wait below ends on any reply,
            // whether the request succeeded or failed.
            AppManager.getInstance().makePostRequest(url, factory.create(), "setup");
            app.waitFor("the favourite", () -> !replies.events.isEmpty());
        } finally {
            EventBus.getDefault().unregister(replies);
        }
    }

    /** A pull down from the top (true) or up from the end of the list (false). */
    private void pull(PullToRefreshListView list, boolean down) {
        // Fifty scrolls of 100 px (5000 px in all) bring the list to its top or its end before the
        // drag starts.
        ListView lv = list.getRefreshableView();
        // the user first scrolls to that end
        for (int i = 0; i < 50; i++) {
            lv.scrollListBy(down ? -100 : 100);
        }
        long t = SystemClock.uptimeMillis();
        // The drag starts at y = 200 and moves 200 px, down to 400 to refresh from the top or up
        // to 0 to load the next page at the end.
        float y0 = 200, y1 = down ? 400 : 0;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y1, 0));
    }

    private static int rows(PullToRefreshListView list) {
        // The count less two leaves out the header and footer rows; e.g. ten favourites give an
        // adapter count of 12.
        return list.getRefreshableView().getAdapter().getCount() - 2;
    }

    /** Row i of a list as its adapter binds it now. */
    private static View row(ListView lv, int i) {
        // Skips the header rows so that i = 0 is the first data row. It binds a new view (no
        // convertView), so the result shows the adapter's current data even for rows that are off
        // screen.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesPageOpenAndRemoveOrShare() {
        // Nine fillers plus the three favourites below make 12, hence "12条". That gives a first
        // page of 10 rows and a second page of 2.
        String[] fillers = {"1", "11", "112", "1121", "1122", "1123", "2", "21", "211"};
        app.login(PHONE);
        for (String number : fillers) {
            favourite(number, "en", "w" + number, "query");
        }
        favourite("2111", "fr", "train", "query");
        favourite("111", "en", "Fruit", "read");
        favourite("1112", "en", "banana", "read");

        // The list shows the newest favourite first. Item positions count the header, so position
        // 1 is "banana", 2 is "Fruit" and 3 is "train".
        FavListActivity fav = fromDrawer(R.id.btnShoucang, FavListActivity.class);
        PullToRefreshListView list = fav.findViewById(R.id.lvData);
        app.waitFor("the first page", () -> rows(list) == 10);
        assertEquals("12条", text(fav, R.id.tvTotal));
        pull(list, false);
        app.waitFor("the second page", () -> rows(list) == 12);
        pull(list, true);
        app.waitFor("the first page again", () -> rows(list) == 10);

        // a row from the Query tab opens the word wheel on that search result
        shadowOf(list.getRefreshableView()).performItemClick(3);
        WordsLunPanActivity wheel = app.next(fav, WordsLunPanActivity.class);
        SearchListBean.SearchResult result = (SearchListBean.SearchResult) wheel.getIntent().getSerializableExtra("result");
        assertEquals("2111", result.number);
        assertEquals("fr", result.type);
        assertEquals("train", result.content);

        // a row from reading (level 3) opens the play screen on that one entry
        shadowOf(list.getRefreshableView()).performItemClick(2);
        app.waitFor("the entry", () -> shadowOf(fav).peekNextStartedActivity() != null);
        ViewPlayActivity play = app.next(fav, ViewPlayActivity.class);
        // A single entry opened from a favourite arrives with position -1 rather than a place in a
        // list.
        assertEquals(-1, play.getIntent().getIntExtra("position", 0));
        assertEquals("111", ((ReadWordInfoBean) play.getIntent().getSerializableExtra("readWordInfoBean")).data.number);
        assertEquals("水果", text(play, R.id.tvLevel4));

        // a level-4 row opens the play screen on its place in its parent's list
        shadowOf(list.getRefreshableView()).performItemClick(1);
        app.waitFor("the level list", () -> shadowOf(fav).peekNextStartedActivity() != null);
        play = app.next(fav, ViewPlayActivity.class);
        // Unlike the level-3 row above, this row opens with a place in its parent's list, here 4.
        assertEquals(4, play.getIntent().getIntExtra("position", 0));
        assertEquals("香蕉", text(play, R.id.tvLevel4));

        // the row menu: share, then remove
        View row = list.getRefreshableView().getChildAt(1);
        row.findViewById(R.id.btnOpt).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.btnShare).performClick();
        Intent share = AppHarness.startedScreen(fav);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("banana", share.getStringExtra("yunyan1Content"));
        assertEquals("banana", ((WordListBean.Word) share.getSerializableExtra("yunyan2")).content);

        // The menu is opened again, and "cancel" removes the favourite. The row drops locally from
        // 10 to 9, and the total falls from 12 to 11.
        row.findViewById(R.id.btnOpt).performClick();
        menu.getContentView().findViewById(R.id.btnCancel).performClick();
        app.waitFor("the removal", () -> rows(list) == 9);
        assertEquals("11条", text(fav, R.id.tvTotal));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // With "banana" gone, "Fruit", the next-newest favourite, becomes the first row.
        assertEquals("Fruit", ((TextView) list.getRefreshableView().getChildAt(1).findViewById(R.id.tvContent)).getText());
    }

    @Test
    public void messagesPageAndShowReadAfterOpening() {
        app.login(PHONE);
        for (int i = 0; i < 10; i++) {
            // Ten calls plus the welcome message make 11 messages: a first page of 10, then 1. The
            // welcome is oldest, so it is row 10.
            StandInServer.setVip(PHONE, 1); // each leaves a message; with the welcome there are 11
        }
        MessageListActivity msgs = fromDrawer(R.id.btnXiaoxi, MessageListActivity.class);
        PullToRefreshListView list = msgs.findViewById(R.id.lvData);
        ListView lv = list.getRefreshableView();
        app.waitFor("the first page", () -> rows(list) == 10);
        pull(list, false);
        app.waitFor("the second page", () -> rows(list) == 11);
        assertEquals("欢迎", text(row(lv, 10), R.id.tvContent));
        pull(list, false);
        // The third pull up finds nothing more, so no row count changes. Idling lets the "no more
        // data" toast be posted before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        pull(list, true);
        app.waitFor("the first page again", () -> rows(list) == 10);
        // `viewIsRead` being visible marks a message not yet read; every row starts that way.
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.viewIsRead).getVisibility());

        shadowOf(lv).performItemClick(1);
        // The request is peeked before `app.next` takes it, so its intent can be fed back below as
        // the result.
        ShadowActivity.IntentForResult opened = shadowOf(msgs).peekNextStartedActivityForResult();
        MessageDetailsActivity details = app.next(msgs, MessageDetailsActivity.class);
        app.waitFor("the message", () -> !text(details, R.id.tvContent).isEmpty());
        assertEquals("会员已开通", text(details, R.id.tvSimpleContent));
        assertEquals("会员有效期已延长1个月。", text(details, R.id.tvContent));
        AppHarness.click(details, R.id.btnBack);
        assertTrue(details.isFinishing());
        // The cancelled result is what Back gives. Delivering it to the list is what marks the
        // opened row read, while row 1 keeps its marker.
        shadowOf(msgs).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.viewIsRead).getVisibility());
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.viewIsRead).getVisibility());
        // the server keeps it read too
        pull(list, true);
        app.waitFor("the reload", () -> rows(list) == 10);
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.viewIsRead).getVisibility());
    }

    /** The texts a group of questions shows. */
    private static List<String> questions(View group) {
        // Only visible TextViews are collected, so a group's hidden questions appear only after
        // "查看更多" reveals them.
        LinearLayout box = group.findViewById(R.id.llQuestionL2);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) {
            View v = box.getChildAt(i);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    private static View question(View group, String title) {
        LinearLayout box = group.findViewById(R.id.llQuestionL2);
        for (int c = 0; c < box.getChildCount(); c++) {
            if (box.getChildAt(c) instanceof TextView && ((TextView) box.getChildAt(c)).getText().toString().equals(title)) {
                return box.getChildAt(c);
            }
        }
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void helpQuestionsShowMoreAndOpenOnTheirDetails() {
        app.login(PHONE);
        QuestionListActivity qa = fromDrawer(R.id.btnWenda, QuestionListActivity.class);
        ListView lv = qa.findViewById(R.id.lvData);
        app.waitFor("the groups", () -> lv.getAdapter().getCount() == 2);
        View group = row(lv, 0);
        // The first group shows three questions plus "查看更多"; after the click all five show and the
        // "more" entry is gone.
        assertEquals(Arrays.asList("如何登录？", "如何更换手机号？", "如何修改昵称？", "查看更多"), questions(group));
        assertEquals(Arrays.asList("免费用户每天能听多少次？"), questions(row(lv, 1)));
        question(group, "查看更多").performClick();
        assertEquals(Arrays.asList("如何登录？", "如何更换手机号？", "如何修改昵称？", "如何更换头像？", "如何退出登录？"), questions(group));

        question(group, "如何更换手机号？").performClick();
        Intent opened = shadowOf(qa).peekNextStartedActivity();
        // The question's id travels as a String extra, and the details page builds its URL from
        // it, `Constants.URL_QUESTION` + "2&skin=lan".
        assertEquals("2", opened.getStringExtra("id"));
        QuestionDetialsActivity details = app.next(qa, QuestionDetialsActivity.class);
        assertEquals("如何更换手机号？", text(details, R.id.tvTitle));
        ShadowWebView web = shadowOf((WebView) details.findViewById(R.id.webview));
        assertEquals(Constants.URL_QUESTION + "2&skin=lan", web.getLastLoadedUrl());
        // The body arrives after a server reply and is set through `loadDataWithBaseURL`, so the
        // test waits for that call.
        app.waitFor("the details", () -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("在账号设置里先验证原手机号，再绑定新手机号。"));
    }

    @Test
    public void feedbackIsSentListedAndAnsweredInItsThread() {
        app.login(PHONE);
        // The main screen is kept so that the drawer can be opened a second time from the same
        // screen.
        MainActivity main = app.launch(MainActivity.class);
        QuestionListActivity qa = fromDrawer(main, R.id.btnWenda, QuestionListActivity.class);
        AppHarness.click(qa, R.id.btnLiuyan);
        Dialog write = ShadowDialog.getLatestDialog();
        ((EditText) write.findViewById(R.id.editContent)).setText("夜间模式太暗");
        write.findViewById(R.id.btnOk).performClick();
        app.waitFor("the thanks", () -> "留言成功".equals(ShadowToast.getTextOfLatestToast()));

        AppHarness.click(qa, R.id.rlWodeWenda);
        FeedBackListActivity threads = app.next(qa, FeedBackListActivity.class);
        ListView lv = threads.findViewById(R.id.lvData);
        app.waitFor("the thread", () -> lv.getAdapter().getCount() == 1);
        assertEquals("夜间模式太暗", text(row(lv, 0), R.id.tvContent));
        // `viewIsShow` stays hidden while the thread has no reply from the platform.
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.viewIsShow).getVisibility());
        // The thread's `lmid` comes from the adapter's item, and it is the key the server reply
        // and the thread page both use.
        String lmid = ((FeedbackListBean.Feedback) lv.getAdapter().getItem(0)).lmid;

        // the platform answers: the Q&A page shows the red dot, the list marks the thread
        assertTrue(StandInServer.reply(lmid, "下个版本会调亮。"));
        // A new Q&A screen is opened, since the red dot is checked on this fresh visit after the
        // reply.
        QuestionListActivity qa2 = fromDrawer(main, R.id.btnWenda, QuestionListActivity.class);
        app.waitFor("the red dot", () -> qa2.findViewById(R.id.viewPoint).getVisibility() == View.VISIBLE);
        AppHarness.click(qa2, R.id.rlWodeWenda);
        FeedBackListActivity threads2 = app.next(qa2, FeedBackListActivity.class);
        ListView lv2 = threads2.findViewById(R.id.lvData);
        app.waitFor("the thread", () -> lv2.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, row(lv2, 0).findViewById(R.id.viewIsShow).getVisibility());

        shadowOf(lv2).performItemClick(0);
        Liuyan2Dialog thread = app.next(threads2, Liuyan2Dialog.class);
        assertEquals(lmid, thread.getIntent().getStringExtra("id"));
        ListView talk = thread.findViewById(R.id.lvData);
        // The thread lists the user's message first (`llUser`) and the platform's answer second
        // (`llPingtai`).
        app.waitFor("the messages", () -> talk.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, row(talk, 0).findViewById(R.id.llUser).getVisibility());
        assertEquals("夜间模式太暗", text(row(talk, 0), R.id.tvContent));
        assertEquals(View.VISIBLE, row(talk, 1).findViewById(R.id.llPingtai).getVisibility());
        assertEquals("下个版本会调亮。", text(row(talk, 1), R.id.tvPingTaiContent));

        ((EditText) thread.findViewById(R.id.editContent)).setText("谢谢");
        AppHarness.click(thread, R.id.btnSend);
        // Sending adds a third message and clears the input box.
        app.waitFor("the reply", () -> talk.getAdapter().getCount() == 3);
        assertEquals("谢谢", text(row(talk, 2), R.id.tvContent));
        assertEquals("", ((EditText) thread.findViewById(R.id.editContent)).getText().toString());

        // read now: a new visit shows no marker
        AppHarness.click(qa2, R.id.rlWodeWenda);
        FeedBackListActivity threads3 = app.next(qa2, FeedBackListActivity.class);
        ListView lv3 = threads3.findViewById(R.id.lvData);
        app.waitFor("the thread", () -> lv3.getAdapter().getCount() == 1);
        assertEquals(View.GONE, row(lv3, 0).findViewById(R.id.viewIsShow).getVisibility());
    }
}
