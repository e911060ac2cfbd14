/*
 * Static helpers that each build one WeChat Open SDK request and send it through a newly created
 * and registered IWXAPI. Sign-in sends an authorization request with state "wx_login", and the
 * static profile fields stay empty strings until its reply fills them. The share methods wrap a
 * picture, a news page or a plain page in a WXMediaMessage and pass on the caller's scene. pay
 * copies the order fields supplied by the server into a PayReq.
 */
package com.LANTEZO.Silushudiantong.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.LANTEZO.Silushudiantong.model.CreateOrderResultBean;
import com.LANTEZO.Silushudiantong.model.HotNewsListBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信：登录授权、分享（scene 0 会话，1 朋友圈）和支付
 * openid, head and nickName are filled by WXEntryActivity when the sign-in reply arrives.
 */
public class WxApiUtils {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    private static final int THUMB_SIZE = 150;

    /**
     * Empty until a sign-in reply arrives; nothing here clears them.
     */
    public static String openid = "";
    public static String head = "";
    public static String nickName = "";

    public static IWXAPI getApi(Context context) {
        // Builds and registers a new IWXAPI on every call; the true argument makes the SDK check
        // WeChat's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        return api;
    }

    public static void getOpenId(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the profile, not only the openid. The state comes back with the
        // reply.
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        getApi(activity).sendReq(req);
    }

    public static void share(Activity activity, Bitmap bitmap, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is forced to 150x150 whatever the aspect ratio, so a non-square picture is
        // stretched.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        send(activity, msg, scene);
    }

    public static void shareWeb(Activity activity, HotNewsListBean.HotNews hotNews, int scene) {
        // A news share carries a title but no description.
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(hotNews.url));
        msg.title = hotNews.title;
        // The cover image may still be loading
        if (hotNews.bitmap != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(hotNews.bitmap, THUMB_SIZE, THUMB_SIZE, true));
        }
        send(activity, msg, scene);
    }

    public static void sharePingTai(Activity activity, String url, String title, String description, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = description;
        send(activity, msg, scene);
    }

    private static void send(Activity activity, WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Milliseconds serve as a transaction id that tells requests apart when replies come back.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        getApi(activity).sendReq(req);
    }

    /**
     * Draws the view, at its current size, into a new bitmap.
     */
    public static Bitmap getBitmap(View view) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The fields are passed through unchanged because sign covers them; appId must be the app the
     * order was created for.
     */
    public static void pay(Activity activity, CreateOrderResultBean.WechatResult wechat) {
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = wechat.partnerid;
        req.prepayId = wechat.prepayid;
        req.nonceStr = wechat.noncestr;
        req.timeStamp = wechat.timestamp;
        req.packageValue = wechat.packageValue;
        req.sign = wechat.sign;
        getApi(activity).sendReq(req);
    }
}
