/*
 * Robolectric tests for three things: buying VIP, VIP granted through StandInServer, and the
 * compass word card's sharing. signIn logs in PHONE and launches the MainActivity that the login
 * started. meDrawer and openAccount reach the account screen from the Me drawer. Each outgoing
 * payment or share is checked by what it leaves behind. PayTask's answer is read from the "msp"
 * log tag, and WeChat requests from the intent that AppHarness.toWeChat returns. play posts the
 * play event the way AsyncPlayer does and waits until number is emptied, so the play-limit checks
 * read the count after each answer.
 */
package com.LANTEZO.Silushudiantong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;


import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.ui.MainActivity;
import com.LANTEZO.Silushudiantong.ui.me.AccountSettingActivity;
import com.LANTEZO.Silushudiantong.ui.me.ShareActivity;
import com.LANTEZO.Silushudiantong.ui.me.VipListActivity;
import com.LANTEZO.Silushudiantong.ui.query.WordsLunPanActivity;
import com.LANTEZO.Silushudiantong.utils.AsyncPlayer;
import com.LANTEZO.Silushudiantong.view.ZhifuDialog;
import com.tincent.android.event.TXNativeEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import sdtserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 16: buying VIP (which the billing stand-ins leave unpaid), VIP set by the test, and the word card's sharing. */
@RunWith(RobolectricTestRunner.class)
public class VipShareJobsTest {
    /**
     * signIn logs in with this number, and StandInServer.setVip targets it.
     */
    private static final String PHONE = "13800000016";

    @Rule
    public AppHarness app = new AppHarness();

    /** Job 1: the plans, an order per plan, Alipay and WeChat payment; the billing stand-ins leave the user unpaid. */
    @Test
    public void vipPlansOrderAndPayButTheUserStaysUnpaid() throws Exception {
        // Run before sign-in because the WeChat payment below expects AppHarness.toWeChat to
        // return an intent.
        AppHarness.installWeChat();
        MainActivity main = signIn();
        AccountSettingActivity account = openAccount(main);
        AppHarness.click(account, R.id.llUersInfo);
        VipListActivity vip = app.next(account, VipListActivity.class);
        ListView plans = vip.findViewById(R.id.lvData);
        // The plan list fills asynchronously, so the test waits for all three rows before reading
        // the first and third titles.
        app.waitFor("the plans", () -> plans.getAdapter().getCount() == 3);
        assertEquals("月度会员 ￥18.00", planTitle(plans, 0));
        assertEquals("年度会员 ￥168.00", planTitle(plans, 2));

        // Alipay: the order string goes to PayTask, whose answer (not paid) the screen reads
        ShadowLog.clear();
        // Clicks position 1 with no view. The dialog's name and price then show which plan was
        // ordered.
        plans.performItemClick(null, 1, 1);
        // With null, any showing ZhifuDialog counts as the new order's dialog.
        Dialog pay = newDialog(null);
        assertEquals("季度会员", text(pay, R.id.tvShopName));
        assertEquals("￥48.00", text(pay, R.id.tvPrice));
        assertTrue(text(pay, R.id.tvOrderId).startsWith("订单号：SDT"));
        ((RadioButton) pay.findViewById(R.id.rbAli)).setChecked(true);
        pay.findViewById(R.id.btnOk).performClick();
        assertFalse(pay.isShowing());
        // The answer matches PayTask.payV2, which always returns resultStatus 6001.
        app.waitFor("Alipay's answer", () -> !ShadowLog.getLogsForTag("msp").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("msp").get(0).msg.contains("resultStatus=6001"));

        // WeChat: the new order's prepay id goes to WeChat
        plans.performItemClick(null, 0, 0);
        // Passing the Alipay dialog makes the wait hold out for a different ZhifuDialog, the one
        // opened by the second order.
        Dialog wxPay = newDialog(pay);
        ((RadioButton) wxPay.findViewById(R.id.rbWx)).setChecked(true);
        wxPay.findViewById(R.id.btnOk).performClick();
        Intent toWeChat = AppHarness.toWeChat(vip);
        // The prepay id, partner id and package value are read from the extras of the intent sent
        // to WeChat.
        assertTrue(toWeChat.getStringExtra("_wxapi_payreq_prepayid").startsWith("wxSDT"));
        assertEquals("sdt", toWeChat.getStringExtra("_wxapi_payreq_partnerid"));
        assertEquals("Sign=WXPay", toWeChat.getStringExtra("_wxapi_payreq_packagevalue"));

        // nothing was paid: back on the account screen, after its refresh, the user is still free
        AppHarness.click(vip, R.id.btnBack);
        app.resume(account);
        // A non-empty tvName is taken as the sign that the resumed account screen has reloaded
        // before row 11 and is_vip are checked.
        app.waitFor("the account's refresh", () -> text(account, R.id.tvName).length() > 0);
        assertEquals(account.getString(R.string.weifufeiyonghu), text(account, R.id.tvRow11));
        assertEquals("0", AppManager.getInstance().getUserInfo().is_vip);
    }

    /** Job 1: only the test makes the user VIP; then the Me drawer and the account show it, and the play limit is lifted. */
    @Test
    public void vipSetByTheTestShowsAndLiftsThePlayLimit() {
        MainActivity main = signIn();
        // After exactly PLAY_LIMIT plays listening is still allowed. Play number PLAY_LIMIT + 1
        // turns it off and shows a toast naming the limit.
        for (int i = 0; i < StandInServer.PLAY_LIMIT; i++) {
            play();
        }
        assertTrue(AppManager.getInstance().isCanLister());
        play();
        assertFalse(AppManager.getInstance().isCanLister());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(String.valueOf(StandInServer.PLAY_LIMIT)));
        assertEquals(main.getString(R.string.weikaitong), text(meDrawer(main), R.id.tvVip));
        // meDrawer just opened the drawer, so the latest dialog is the drawer. Closing it lets the
        // later meDrawer call find a fresh showing one.
        ShadowDialog.getLatestDialog().dismiss();

        // setVip returns true for a known phone. Resuming the main screen then triggers the
        // user-info refresh that the wait below observes.
        assertTrue(StandInServer.setVip(PHONE, 1));
        app.resume(main);
        app.waitFor("the user info refresh", () -> "1".equals(AppManager.getInstance().getUserInfo().is_vip));
        // With is_vip "1", a play past the limit leaves listening allowed.
        play();
        assertTrue(AppManager.getInstance().isCanLister());

        Dialog me = meDrawer(main);
        // The drawer now shows vip_end followed by an end date whose year starts with "20".
        assertTrue(text(me, R.id.tvVip).startsWith(main.getString(R.string.vip_end) + "20"));
        me.findViewById(R.id.tvUserName).performClick();
        AccountSettingActivity account = app.next(main, AccountSettingActivity.class);
        assertEquals(main.getString(R.string.fufeiyonghu), text(account, R.id.tvRow11));
        // Row 11 is asserted at once, while row 22's end date is only awaited after the account
        // screen refreshes.
        app.waitFor("the account's refresh", () -> text(account, R.id.tvRow22).startsWith(main.getString(R.string.vipjiezhi) + "20"));
    }

    /** Job 2: the compass's word card to WeChat (its picture), to QQ (saved first), and saved under IMAGE_DIR. */
    @Test
    public void wordCardSharesItsPictureAndSavesIt() throws Exception {
        AppHarness.installWeChat();
        WordsLunPanActivity compass = app.compass(app.launch(MainActivity.class), "apple");
        ((ViewGroup) compass.findViewById(R.id.lvWords)).getChildAt(1).findViewById(R.id.btnShare).performClick();
        ShareActivity card = app.next(compass, ShareActivity.class);
        assertEquals("apple", text(card, R.id.tv1));
        assertEquals("ar", text(card, R.id.tvOtherType));
        assertEquals("تفاحة", text(card, R.id.tvOther));
        // llShare is the view whose image is shared, so the decoded picture's width must equal
        // this view's width.
        View picture = card.findViewById(R.id.llShare);

        AppHarness.click(card, R.id.tvWx);
        Intent toFriend = AppHarness.toWeChat(card);
        // Scene 0 is the WeChat chat share from tvWx. tvWxQ sends scene 1, the Moments timeline.
        assertEquals(0, toFriend.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        byte[] image = toFriend.getByteArrayExtra("_wximageobject_imageData");
        assertEquals(picture.getWidth(), BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
        AppHarness.click(card, R.id.tvWxQ);
        assertEquals(1, AppHarness.toWeChat(card).getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        // The QQ path first writes the image under the external files dir, in
        // "shudiantong"/"image". The check expects exactly one ".JPEG" file there.
        File qqDir = new File(card.getExternalFilesDir("shudiantong"), "image");
        AppHarness.click(card, R.id.tvQQ);
        String[] saved = qqDir.list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].endsWith(".JPEG"));

        AppHarness.click(card, R.id.tvSave);
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast is share_save1 followed by the saved path. Stripping that prefix gives the
        // file, and a non-zero length shows it was written.
        String prefix = card.getString(R.string.share_save1) + Constants.IMAGE_DIR;
        assertTrue(toast, toast.startsWith(prefix) && toast.endsWith(".jpg"));
        assertTrue(new File(toast.substring(card.getString(R.string.share_save1).length())).length() > 0);
    }

    /** Signs in; the login then opens the main screen. */
    private MainActivity signIn() {
        app.login(PHONE);
        // The login's next started activity must be MainActivity, and that same intent is what
        // gets launched.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return app.launch(main);
    }

    /** One play reported by the player, as AsyncPlayer does, and its count's answer. */
    private void play() {
        AsyncPlayer.number = "1111";
        AsyncPlayer.type = "en";
        EventBus.getDefault().post(new TXNativeEvent("POST_PLAY_INFO"));
        // The wait ends once AsyncPlayer.number is empty, which the test takes as the play count's
        // answer having been handled.
        app.waitFor("the play count", () -> AsyncPlayer.number.isEmpty());
    }

    private Dialog meDrawer(MainActivity main) {
        AppHarness.click(main, R.id.imgBtnMe);
        // The drawer is a dialog, so the latest shown dialog after the click is the drawer.
        Dialog me = ShadowDialog.getLatestDialog();
        assertTrue(me.isShowing());
        return me;
    }

    private AccountSettingActivity openAccount(MainActivity main) {
        meDrawer(main).findViewById(R.id.tvUserName).performClick();
        AccountSettingActivity account = app.next(main, AccountSettingActivity.class);
        // The account rows fill asynchronously, so row 11 is awaited before the user is checked as
        // not paid.
        app.waitFor("the account", () -> text(account, R.id.tvRow11).length() > 0);
        assertEquals(account.getString(R.string.weifufeiyonghu), text(account, R.id.tvRow11));
        return account;
    }

    /** The payment dialog that the order's answer opens (another one than before). */
    private Dialog newDialog(Dialog before) {
        // All three conditions must hold: the latest dialog is a ZhifuDialog, it differs from
        // before, and it is showing.
        app.waitFor("the order", () -> ShadowDialog.getLatestDialog() instanceof ZhifuDialog
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String planTitle(ListView plans, int i) {
        // getView is called with no convertView, so it builds each row afresh and works even for
        // rows not laid out on screen.
        return ((TextView) plans.getAdapter().getView(i, null, plans).findViewById(R.id.tvTitle)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
