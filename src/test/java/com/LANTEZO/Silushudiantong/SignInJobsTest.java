/*
 * Robolectric tests of signing in and managing the bound phone: phone-and-code login, registering
 * behind an agreement dialog, QQ, WeChat and Alipay sign-in, binding and changing the phone, and
 * the ways these fail. Codes are read back with StandInServer.lastCode, so each test types the
 * code the server actually issued. The QQ and Alipay answers are queued on Tencent and AuthTask
 * before the tap; for WeChat, the code is registered with WeChatSignInStandIn, and weChatReply
 * builds the Intent that is then launched into WXEntryActivity. The loading helpers look through
 * the view tree for a visible TXLoadingView, which tells whether a request is still waiting for
 * its answer.
 */
package com.LANTEZO.Silushudiantong;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.ui.MainActivity;
import com.LANTEZO.Silushudiantong.ui.login.LoginActivity;
import com.LANTEZO.Silushudiantong.ui.login.RegisterActivity;
import com.LANTEZO.Silushudiantong.ui.me.AccountSettingActivity;
import com.LANTEZO.Silushudiantong.ui.me.BindPhoneActivity;
import com.LANTEZO.Silushudiantong.ui.me.WebviewActivity;
import com.LANTEZO.Silushudiantong.ui.me.YanzhengPhoneActivity;
import com.LANTEZO.Silushudiantong.wxapi.WXEntryActivity;
import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.view.TXLoadingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import sdtserver.StandInServer;
import wxsignin.WeChatSignInStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: signing in by phone and code, registering, QQ/WeChat/Alipay sign-in, binding and changing the phone. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    /**
     * A new AppHarness is built for each test, since JUnit makes a new instance per test.
     */
    @Rule
    public AppHarness app = new AppHarness();

    @Before
    public void weChatService() throws Exception {
        // The sdt.wechat property is set before WeChatSignInStandIn.start() runs, and this happens
        // before every test.
        System.setProperty("sdt.wechat", "http://127.0.0.1:0/");
        WeChatSignInStandIn.start();
    }

    @After
    public void stopWeChatService() {
        // As an @After method, this runs after every test, whether it passed or failed.
        WeChatSignInStandIn.stop();
    }

    // ---- the jobs ----

    @Test
    public void loginByPhoneAndCodeFromTheMeButton() {
        MainActivity main = app.launch(MainActivity.class);
        AppHarness.click(main, R.id.imgBtnMe);
        LoginActivity login = app.next(main, LoginActivity.class);

        AppHarness.click(login, R.id.btnGetCode);
        // With an empty phone, the code request is refused with a toast.
        assertEquals(login.getString(R.string.qingshuruphone), ShadowToast.getTextOfLatestToast());
        type(login, R.id.editPhone, "13800000001");
        AppHarness.click(login, R.id.btnLogin);
        // With a phone but no code, the login is refused with a toast.
        assertEquals(login.getString(R.string.qingshuruyanzhengma), ShadowToast.getTextOfLatestToast());

        AppHarness.click(login, R.id.btnGetCode);
        TextView btnGetCode = login.findViewById(R.id.btnGetCode);
        // The countdown starts only once the code request has been answered, which is why the test
        // waits for the button to be disabled.
        app.waitFor("the countdown", () -> !btnGetCode.isEnabled());
        assertEquals("60秒后重获", btnGetCode.getText().toString());
        assertEquals(login.getString(R.string.send_code_remind), ShadowToast.getTextOfLatestToast());
        // Advancing the main looper clock by one second moves the label from 60 to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重获", btnGetCode.getText().toString());

        // The code typed is the one the server actually issued for this phone.
        type(login, R.id.editCode, StandInServer.lastCode("13800000001"));
        AppHarness.click(login, R.id.btnLogin);
        app.waitFor("the login", login::isFinishing);
        assertTrue(AppManager.getInstance().isLogin());
        assertEquals("13800000001", AppManager.getInstance().getUserInfo().phone);
        Intent toMain = AppHarness.startedScreen(login);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The main screen is started with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aSessionEndedElsewhereClearsTheLoginAndOpensLoginActivity() throws Exception {
        app.login("13800000002");
        // Signing the same phone in through raw HTTP ends the session this test holds.
        signInOnAnotherDevice("13800000002");
        MainActivity main = app.launch(MainActivity.class);
        // Launching the main screen sends a request whose answer signs the user out.
        app.waitFor("code 8", () -> !AppManager.getInstance().isLogin());
        // The default "x" tells a missing key apart from the empty value the sign-out writes.
        assertEquals("", TXShareFileUtil.getInstance().getString("user_info", "x"));
        app.next(main, LoginActivity.class);
    }

    @Test
    public void registerAfterTheAgreementAndReadItsTwoPages() {
        LoginActivity login = app.launch(LoginActivity.class);
        AppHarness.click(login, R.id.tvRegister);
        RegisterActivity cancelled = app.next(login, RegisterActivity.class);
        // The agreement dialog is shown over RegisterActivity as soon as it opens.
        Dialog xieyi = ShadowDialog.getLatestDialog();
        assertTrue(xieyi.isShowing());
        xieyi.findViewById(R.id.btnCancel).performClick();
        // Cancelling the agreement closes the register screen.
        assertTrue(cancelled.isFinishing());

        AppHarness.click(login, R.id.tvRegister);
        RegisterActivity register = app.next(login, RegisterActivity.class);
        xieyi = ShadowDialog.getLatestDialog();
        xieyi.findViewById(R.id.btnOk).performClick();
        assertFalse(xieyi.isShowing());
        assertFalse(register.isFinishing());

        // tvXieyi carries two clickable spans, and each opens WebviewActivity with its own page id
        // appended to URL_WEB.
        ClickableSpan[] links = link(register, R.id.tvXieyi);
        assertEquals(2, links.length);
        links[0].onClick(register.findViewById(R.id.tvXieyi));
        assertEquals(Constants.URL_WEB + "id=1&skin=lan", app.next(register, WebviewActivity.class).getIntent().getStringExtra("webUrl"));
        links[1].onClick(register.findViewById(R.id.tvXieyi));
        assertEquals(Constants.URL_WEB + "id=2&skin=lan", app.next(register, WebviewActivity.class).getIntent().getStringExtra("webUrl"));

        type(register, R.id.editPhone, "13800000003");
        AppHarness.click(register, R.id.btnGetCode);
        TextView btnGetCode = register.findViewById(R.id.btnGetCode);
        app.waitFor("the countdown", () -> !btnGetCode.isEnabled());
        // The register screen's countdown label uses the same format as the login screen's.
        assertEquals("60秒后重获", btnGetCode.getText().toString());
        type(register, R.id.editCode, StandInServer.lastCode("13800000003"));
        AppHarness.click(register, R.id.btnRegister);
        app.waitFor("the registration", register::isFinishing);
        assertTrue(AppManager.getInstance().isLogin());
        assertEquals("13800000003", AppManager.getInstance().getUserInfo().phone);
    }

    @Test
    public void qqSignInOfANewUserBindsAPhone() {
        LoginActivity login = app.launch(LoginActivity.class);
        // The QQ answer is queued before the tap, so the sign-in gets it back without any outside
        // app.
        Tencent.answerNextLoginWith("qq-openid-1", "qq-token", "QQ Nick", StandInServer.address() + "img/qq.png");
        AppHarness.click(login, R.id.tvQQ);
        app.waitFor("the QQ sign-in", login::isFinishing);
        assertEquals("QQ Nick", AppManager.getInstance().getUserInfo().username);
        BindPhoneActivity bind = app.next(login, BindPhoneActivity.class);
        // A new QQ user has no phone yet, so binding comes next, with curType set to qq.
        assertEquals("qq", bind.getIntent().getStringExtra("curType"));

        bindPhone(bind, "13800000004");
        assertEquals("13800000004", AppManager.getInstance().getUserInfo().phone);
        // Binding the phone keeps the nickname that came from QQ.
        assertEquals("QQ Nick", AppManager.getInstance().getUserInfo().username);
    }

    @Test
    public void weChatSignInThroughWXEntryActivity() {
        LoginActivity login = app.launch(LoginActivity.class);
        AppHarness.click(login, R.id.tvWx);
        // The code is registered after the tap but before the reply is delivered, so the code
        // exchange can find it.
        WeChatSignInStandIn.register("wx-code-1", "wx-openid-1", "WX Nick", StandInServer.address() + "img/wx.png");
        app.launch(weChatReply("wx-code-1", BaseResp.ErrCode.ERR_OK));
        app.waitFor("the WeChat sign-in", login::isFinishing);
        assertEquals("WX Nick", AppManager.getInstance().getUserInfo().username);
        BindPhoneActivity bind = app.next(login, BindPhoneActivity.class);
        assertEquals("weixin", bind.getIntent().getStringExtra("curType"));
        bindPhone(bind, "13800000005");

        // the next time, the account has its phone: straight to the main screen
        assertTrue(login.isDestroyed());
        // cleanData clears the local sign-in; the second sign-in uses a new code for the same
        // openid, so it reaches the account that now has a phone.
        AppManager.getInstance().cleanData();
        LoginActivity again = app.launch(LoginActivity.class);
        AppHarness.click(again, R.id.tvWx);
        WeChatSignInStandIn.register("wx-code-2", "wx-openid-1", "WX Nick", StandInServer.address() + "img/wx.png");
        app.launch(weChatReply("wx-code-2", BaseResp.ErrCode.ERR_OK));
        app.waitFor("the WeChat sign-in", again::isFinishing);
        assertEquals("13800000005", AppManager.getInstance().getUserInfo().phone);
        // Because the account has a phone, it goes straight to MainActivity and skips binding.
        app.next(again, MainActivity.class);
    }

    @Test
    public void alipaySignInThenBindThePhoneLaterFromAccountSettings() {
        LoginActivity login = app.launch(LoginActivity.class);
        // The Alipay answer is queued before the tap.
        AuthTask.answerNextWith("ali-auth-1");
        AppHarness.click(login, R.id.tvAli);
        app.waitFor("the Alipay sign-in", login::isFinishing);
        BindPhoneActivity bind = app.next(login, BindPhoneActivity.class);
        assertEquals("ali", bind.getIntent().getStringExtra("curType"));
        // Leaving the bind screen keeps the user signed in, with an empty phone.
        AppHarness.click(bind, R.id.btnBack);
        assertTrue(AppManager.getInstance().isLogin());
        assertEquals("", AppManager.getInstance().getUserInfo().phone);

        // no phone yet: llBindPhone binds one directly (URL_SET_USER_INFO); the main screen beneath keeps user_info fresh
        app.launch(MainActivity.class);
        AccountSettingActivity account = app.launch(AccountSettingActivity.class);
        AppHarness.click(account, R.id.llBindPhone);
        bindPhone(app.next(account, BindPhoneActivity.class), "13800000006");
        // Resuming the settings screen refreshes the user so the new phone shows.
        app.resume(account);
        app.waitFor("the refreshed user", () -> "13800000006".equals(AppManager.getInstance().getUserInfo().phone));
        TextView bound = account.findViewById(R.id.tvRow33);
        // tvRow33 shows the yibangding text once a phone is bound.
        app.waitFor("the bound row", () -> account.getString(R.string.yibangding).equals(bound.getText().toString()));
    }

    @Test
    public void changeTheBoundPhone() {
        app.login("13800000007");
        app.launch(MainActivity.class);
        AccountSettingActivity account = app.launch(AccountSettingActivity.class);
        AppHarness.click(account, R.id.llBindPhone);
        // With a phone already bound, llBindPhone first opens the screen that verifies the current
        // phone.
        YanzhengPhoneActivity verify = app.next(account, YanzhengPhoneActivity.class);
        AppHarness.click(verify, R.id.btnGetCode);
        app.waitFor("the code to the bound phone", () -> StandInServer.lastCode("13800000007") != null);
        type(verify, R.id.editCode, StandInServer.lastCode("13800000007"));
        AppHarness.click(verify, R.id.btnOk);
        app.waitFor("the verification", verify::isFinishing);
        BindPhoneActivity bind = app.next(verify, BindPhoneActivity.class);
        // No curType is passed on this path, unlike the social sign-ins.
        assertNull(bind.getIntent().getStringExtra("curType"));
        bindPhone(bind, "13800000008");
        app.resume(account);
        // The new phone appears only after the settings screen is resumed and the user is
        // reloaded.
        app.waitFor("the new phone", () -> "13800000008".equals(AppManager.getInstance().getUserInfo().phone));
    }

    // ---- failure paths ----

    @Test
    public void aWrongCodeDoesNotLogIn() {
        LoginActivity login = app.launch(LoginActivity.class);
        type(login, R.id.editPhone, "13800000009");
        AppHarness.click(login, R.id.btnGetCode);
        app.waitFor("the code", () -> StandInServer.lastCode("13800000009") != null);
        type(login, R.id.editCode, "not-the-code");
        AppHarness.click(login, R.id.btnLogin);
        // The loading overlay appears as soon as login is pressed.
        assertTrue(loading(login));
        app.waitFor("the refusal", () -> !loading(login));
        // Once the refusal arrives, the overlay is gone and the screen stays open, still signed
        // out.
        assertFalse(login.isFinishing());
        assertFalse(AppManager.getInstance().isLogin());
    }

    @Test
    public void theSignInServicesAsTheyAnswerByThemselvesDoNotSignIn() {
        LoginActivity login = app.launch(LoginActivity.class);
        // With no QQ answer queued, the tap never shows the loading overlay.
        AppHarness.click(login, R.id.tvQQ);
        app.idle();
        assertFalse(loading(login));

        AppHarness.click(login, R.id.tvWx);
        WeChatSignInStandIn.register("wx-code-3", "wx-openid-3", "WX Nick", StandInServer.address() + "img/wx.png");
        // A reply carrying ERR_USER_CANCEL does not sign in either.
        app.launch(weChatReply("wx-code-3", BaseResp.ErrCode.ERR_USER_CANCEL));
        assertFalse(loading(login));

        AppHarness.click(login, R.id.tvAli);
        // With no Alipay answer queued, the authorisation fails with the shouquanshibai toast.
        app.waitFor("the refused authorisation", () -> login.getString(R.string.shouquanshibai).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(AppManager.getInstance().isLogin());
    }

    @Test
    public void wrongCodesKeepThePhoneScreensOpen() {
        app.login("13800000010");
        app.launch(MainActivity.class);
        AccountSettingActivity account = app.launch(AccountSettingActivity.class);
        AppHarness.click(account, R.id.llBindPhone);
        YanzhengPhoneActivity verify = app.next(account, YanzhengPhoneActivity.class);
        AppHarness.click(verify, R.id.btnOk);
        assertEquals(verify.getString(R.string.qingshuruyanzhengma), ShadowToast.getTextOfLatestToast());
        AppHarness.click(verify, R.id.btnGetCode);
        app.waitFor("the code", () -> StandInServer.lastCode("13800000010") != null);
        // Whichever of the two strings differs from the issued code is typed, so the code is
        // always wrong.
        type(verify, R.id.editCode, "000000".equals(StandInServer.lastCode("13800000010")) ? "111111" : "000000");
        // The queue of started activities is drained, so that a null from startedScreen below
        // means the wrong code started nothing.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // forget the screens started so far
        }
        AppHarness.click(verify, R.id.btnOk);
        app.waitFor("the refusal", () -> !loading(verify));
        assertFalse(verify.isFinishing());
        assertNull(AppHarness.startedScreen(verify));

        // The bind screen is launched directly here, not through the verify step.
        BindPhoneActivity bind = app.launch(BindPhoneActivity.class);
        type(bind, R.id.editPhone, "13800000011");
        AppHarness.click(bind, R.id.btnGetCode);
        app.waitFor("the code", () -> StandInServer.lastCode("13800000011") != null);
        // As above, the typed code is chosen so that it never matches the issued one.
        type(bind, R.id.editCode, "000000".equals(StandInServer.lastCode("13800000011")) ? "111111" : "000000");
        AppHarness.click(bind, R.id.btnOk);
        app.waitFor("the refusal", () -> !loading(bind));
        assertFalse(bind.isFinishing());
    }

    // ---- helpers ----

    /** Gets a code for phone on the bind screen and submits it; the screen closes. */
    private void bindPhone(BindPhoneActivity bind, String phone) {
        type(bind, R.id.editPhone, phone);
        AppHarness.click(bind, R.id.btnGetCode);
        TextView btnGetCode = bind.findViewById(R.id.btnGetCode);
        app.waitFor("the countdown", () -> !btnGetCode.isEnabled());
        // The bind screen's countdown label is written as "60s", unlike the login and register
        // screens.
        assertEquals("60s", btnGetCode.getText().toString());
        type(bind, R.id.editCode, StandInServer.lastCode(phone));
        AppHarness.click(bind, R.id.btnOk);
        app.waitFor("the binding", bind::isFinishing);
    }

    /** The Intent that WeChat sends back to the app's WXEntryActivity after a sign-in request. */
    private static Intent weChatReply(String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The state wx_login and the wx_token_key entry go into the bundle with the response
        // fields, and MMessageActV2 sends that bundle to this app's own package.
        resp.state = "wx_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Application context = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(context, args);
        // Robolectric records the started activity; taking it here removes it from the queue, and
        // it is returned for the caller to launch.
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Someone signs in with this phone on another device, which ends the session here. */
    private static void signInOnAnotherDevice(String phone) throws Exception {
        // The posts ask for a code and log in with it, the same way another client would.
        post(Constants.URL_GET_CODE, "phone=" + phone);
        post(Constants.URL_LOGIN, "phone=" + phone + "&code=" + StandInServer.lastCode(phone));
    }

    /**
     * This sends a form-encoded POST, requires HTTP 200 and then reads the whole body.
     */
    private static void post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().readAllBytes();
    }

    private static ClickableSpan[] link(Activity screen, int id) {
        // The cast assumes the text is Spanned; plain text would throw a ClassCastException.
        Spanned text = (Spanned) ((TextView) screen.findViewById(id)).getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** True while the screen's loading overlay is up (a request is waiting for its answer). */
    private static boolean loading(Activity screen) {
        return loading(screen.getWindow().getDecorView());
    }

    /**
     * This is a depth-first search that returns true at the first visible TXLoadingView; a hidden
     * one is not searched inside, and the visibility of its parents is not checked.
     */
    private static boolean loading(View view) {
        if (view instanceof TXLoadingView) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
