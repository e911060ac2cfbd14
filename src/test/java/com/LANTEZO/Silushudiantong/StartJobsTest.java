/*
 * Robolectric tests that start the app from its launcher intent and check four things: the main
 * screen's tabs, the back-press exit, the reminders shown at start, and a network request made
 * through AppManager whose reply comes back on the default EventBus. startMain is the shared path
 * for the first two tests. It launches whatever activity the launcher intent names, skips the
 * splash and returns the MainActivity that the splash started. The request test registers its
 * Replies subscriber before sending anything and unregisters it in finally, so later tests never
 * receive its events.
 */
package com.LANTEZO.Silushudiantong;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.factory.GetCodeFactory;
import com.LANTEZO.Silushudiantong.ui.MainActivity;
import com.LANTEZO.Silushudiantong.ui.SplashActivity;
import com.LANTEZO.Silushudiantong.view.NoNetworkDialog;
import com.LANTEZO.Silushudiantong.view.NotifyRemindDialog;
import com.tincent.android.event.TXNetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sdtserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (issue 8) and the request path that every job takes (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Each test gets a new AppHarness through this rule, and uses it to launch, advance, idle and
     * wait on activities.
     */
    @Rule
    public AppHarness app = new AppHarness();

    private MainActivity startMain() {
        // The intent comes from the package manager, not from naming SplashActivity, so the check
        // below also proves that the launcher entry resolves to the splash.
        Activity splash = app.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        assertTrue(splash instanceof SplashActivity);
        AppHarness.click(splash, R.id.btnSkip);
        assertTrue(splash.isFinishing());
        return app.next(splash, MainActivity.class);
    }

    @Test
    public void launcherOpensMainWithFourTabsThatSwitchThePages() {
        MainActivity main = startMain();
        TabHost host = main.findViewById(android.R.id.tabhost);
        // (Robolectric's TabHost keeps the indicators itself, not in the TabWidget)
        for (String name : new String[] {"查询", "阅览", "听读", "发现"}) {
            assertTrue(name, texts(host).contains(name));
        }
        View me = main.findViewById(R.id.imgBtnMe);
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, me.getVisibility());

        // Index 3 is the fourth tab. app.idle lets posted work run before the pager item and the
        // Me button's visibility are read. Going back to tab 0 must undo both.
        host.setCurrentTab(3);
        app.idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, me.getVisibility());
        host.setCurrentTab(0);
        app.idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, me.getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = startMain();
        String exit = main.getString(R.string.exit_app);

        // The three presses are 2500 ms apart and then 1000 ms apart. Only the last gap is under
        // two seconds, so only the third press finishes the screen.
        press(main, 1000);
        assertEquals(exit, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // a second press more than two seconds later only asks again
        ShadowToast.reset();
        press(main, 3500);
        assertEquals(exit, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        press(main, 4500);
        app.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void remindersShowWhileOfflineOrWithNotificationsOff() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network and disabled notifications are both set before the splash
        // launches, so its start-up checks see them.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        app.launch(SplashActivity.class);
        boolean noNetwork = false, notify = false;
        // Every shown dialog is scanned, not just the latest, because both reminders can be open
        // at once in either order.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            noNetwork |= dialog instanceof NoNetworkDialog && dialog.isShowing();
            notify |= dialog instanceof NotifyRemindDialog && dialog.isShowing();
        }
        assertTrue(noNetwork);
        assertTrue(notify);
    }

    private static void press(Activity screen, long time) {
        // A full back press is sent: ACTION_DOWN, then ACTION_UP 50 ms later, both carrying the
        // same down time.
        screen.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        screen.dispatchKeyEvent(new KeyEvent(time, time + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /**
     * Collects text depth first, so a group holding TextViews "a" then "b" yields "ab"; views that
     * are not text contribute nothing.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Hears the replies as the app's screens do. */
    public static class Replies {
        /**
         * Holds every delivered TXNetworkEvent in arrival order. The test reads index 0 and clears
         * the list between its two requests.
         */
        final List<TXNetworkEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(TXNetworkEvent event) {
            events.add(event);
        }
    }

    @Test
    public void requestGoesThroughAppManagerToTheServerAndComesBackWithItsTag() {
        Replies replies = new Replies();
        // Registered before the request goes out, so the reply cannot arrive unheard.
        EventBus.getDefault().register(replies);
        try {
            GetCodeFactory factory = new GetCodeFactory();
            factory.setPhone("13800000001");
            String url = factory.getUrlWithQueryString(Constants.URL_GET_CODE);
            // The tag is URL_GET_CODE + "_TEST", so the reply can be matched to this request by
            // its requestTag.
            AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_GET_CODE + "_TEST");
            app.waitFor("the reply", () -> !replies.events.isEmpty());
            TXNetworkEvent event = replies.events.get(0);
            assertEquals(Constants.URL_GET_CODE + "_TEST", event.requestTag);
            assertEquals(200, event.statusCode);
            assertEquals(1, ((JSONObject) event.response).optInt("code"));
            // A code recorded for the phone shows that the POST reached the server, not just that
            // some reply came back.
            assertTrue(StandInServer.lastCode("13800000001") != null);

            // with the server gone the reply is a failure that still carries a JSON object
            replies.events.clear();
            // With the server stopped, a GET tagged "gone" must still reach the subscriber, with a
            // non-200 status and a JSONObject response.
            app.stopServer();
            AppManager.getInstance().makeGetRequest(Constants.URL_HOT_WORD, new GetCodeFactory().create(), "gone");
            app.waitFor("the failure", () -> !replies.events.isEmpty());
            assertEquals("gone", replies.events.get(0).requestTag);
            assertTrue(replies.events.get(0).statusCode != 200);
            assertTrue(replies.events.get(0).response instanceof JSONObject);
        } finally {
            // Kept in finally so that a failed assertion does not leave the subscriber on the
            // shared default bus.
            EventBus.getDefault().unregister(replies);
        }
    }
}
