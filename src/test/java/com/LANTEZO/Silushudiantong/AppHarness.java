package com.LANTEZO.Silushudiantong;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.LANTEZO.Silushudiantong.ui.login.LoginActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdtserver.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test rule: a fresh stand-in server for every test (on a free port of this machine, which the sdt.server
 * setting hands to the app before base.Constants is first read),
 * the app's screens as the app itself starts them, and their teardown so that no screen of one test
 * hears the next test's events.
 */
public class AppHarness extends ExternalResource {
    /** One address for each Robolectric sandbox, since each loads its own base.Constants. */
    private static final String ADDRESS;

    static {
        // Port 0 picks a free port. The socket closes at once, so the port is free again when the
        // server starts.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            ADDRESS = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private StandInServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        // Set before every test, before anything can read base.Constants in this sandbox.
        System.setProperty("sdt.server", ADDRESS);
        server = StandInServer.start();
        // the user allows what the app asks for at its start
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @Override
    protected void after() {
        // Newest screen first, as the back stack unwinds.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                // Screens that finished are already destroyed by idle().
                if (!screens.get(i).get().isDestroyed()) {
                    screens.get(i).pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // a screen that broke while the test ran must not take the next tests with it
            }
        }
        // Runs work posted during teardown while the server is still up.
        shadowOf(Looper.getMainLooper()).idle();
        stopServer();
    }

    /** The server goes away, as when the device can't reach it. */
    public void stopServer() {
        // Safe to call twice; after() calls it even when a test already has.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Starts a screen as the launcher or another screen would, and runs it to resumed. */
    public <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name an explicit component.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            // Recorded before setup, so a screen that fails while starting is still torn down in
            // after().
            screens.add(controller);
            controller.setup();
            // Runs what the start posted and destroys screens that finished during it.
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that {@code from} started last, as Android would. */
    public <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = startedScreen(from);
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        // Compared by class name, so a subclass of expected does not match.
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return launch(intent);
    }

    /** The next screen of this app that {@code from} started, or null. */
    public static Intent startedScreen(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Runs the main looper until the condition holds (replies from the server arrive on it). */
    public void waitFor(String what, BooleanSupplier condition) {
        // A real-time limit of 10 s. Server replies come on other threads, so the loop sleeps 20
        // ms between rounds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper; a screen that finished is destroyed, as Android does. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> screen : screens) {
            // Finishing alone leaves the screen alive, so it is driven to destroyed here.
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    /** The user comes back to a screen (the one above it has closed). */
    public void resume(Activity activity) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                // The pause then resume makes onResume run again, as on returning to the screen.
                screen.pause().resume();
            }
        }
        idle();
    }

    /** Signs in through LoginActivity with the code that the server sent to the phone. */
    public void login(String phone) {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editPhone)).setText(phone);
        login.findViewById(R.id.btnGetCode).performClick();
        // StandInServer records the code it sent for each phone.
        waitFor("the code for " + phone, () -> StandInServer.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.editCode)).setText(StandInServer.lastCode(phone));
        login.findViewById(R.id.btnLogin).performClick();
        // LoginActivity finishing is taken as a successful sign-in.
        waitFor("the login", login::isFinishing);
    }

    /** Searches from the Query tab and opens the first result in the word compass, its words loaded. */
    public com.LANTEZO.Silushudiantong.ui.query.WordsLunPanActivity compass(
            com.LANTEZO.Silushudiantong.ui.MainActivity main, String keyword) {
        View query = null;
        // main must hold a QueryFragment with its view created; otherwise query stays null.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.LANTEZO.Silushudiantong.ui.query.QueryFragment) {
                query = f.getView();
            }
        }
        ((EditText) query.findViewById(R.id.editSearch)).setText(keyword);
        query.findViewById(R.id.btnSearch).performClick();
        Activity search = next(main, com.LANTEZO.Silushudiantong.ui.query.SearchActivity.class);
        android.widget.ListView results = search.findViewById(R.id.lvSearch);
        waitFor("the results", () -> results.getVisibility() == View.VISIBLE);
        // Clicks the first result. No row view is passed.
        results.performItemClick(null, 0, 0);
        com.LANTEZO.Silushudiantong.ui.query.WordsLunPanActivity compass =
                next(search, com.LANTEZO.Silushudiantong.ui.query.WordsLunPanActivity.class);
        android.view.ViewGroup rows = compass.findViewById(R.id.lvWords);
        // The words count as loaded once the list has more than one row.
        waitFor("the words", () -> rows.getChildCount() > 1);
        return compass;
    }

    /**
     * WeChat on the device as its SDK checks it: the package, signed with WeChat's certificate (the SDK's own),
     * naming the screen that takes payments.
     */
    public static void installWeChat() throws Exception {
        // Read from the SDK by reflection, so the installed package carries the signature the SDK
        // compares against.
        java.lang.reflect.Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature((String) sig.get(null))};
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new android.os.Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayScreen");
        // Only the package manager learns of it; no WeChat code runs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The request that the screen handed to WeChat last. */
    public static Intent toWeChat(Activity screen) {
        Intent intent, last = null;
        // Drains every started screen and keeps the last.
        while ((intent = shadowOf(screen).getNextStartedActivity()) != null) {
            last = intent;
        }
        assertNotNull("nothing was sent to WeChat", last);
        // The request must go to the WeChat package.
        org.junit.Assert.assertEquals("com.tencent.mm", last.getComponent().getPackageName());
        return last;
    }

    public static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        // Fails with the id when the screen has no such view.
        assertNotNull("no view " + id, view);
        view.performClick();
    }
}
