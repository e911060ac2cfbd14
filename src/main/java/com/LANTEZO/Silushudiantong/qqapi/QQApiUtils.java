/*
 * Wraps the Tencent QQ SDK for login and sharing behind one shared instance. getInstance stores
 * the calling activity and lazily creates both this object and the static Tencent client, so it
 * must run before login or doShareToQQ. Both report to qqListener. A completed login stores the
 * token and openid, then updateUserInfo fetches the profile, copies head and nickName on a new
 * thread and posts a "qq_login" TXNativeEvent on the default EventBus.
 */
package com.LANTEZO.Silushudiantong.qqapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.LANTEZO.Silushudiantong.R;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tincent.android.event.TXNativeEvent;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQApiManager
 */
public class QQApiUtils {
    private static Tencent tencent;
    /**
     * Replaced on every getInstance call, so the profile request and failure toast use the
     * activity passed most recently.
     */
    private static Activity mContext;
    private static QQApiUtils qqApiUtils;

    /**
     * These keep their empty defaults until the matching reply arrives.
     */
    public String nickName = "";
    public String head = "";
    public String openid = "";

    public Tencent getTencent() {
        return tencent;
    }

    public static QQApiUtils getInstance(Activity context) {
        mContext = context;
        if (qqApiUtils == null) {
            qqApiUtils = new QQApiUtils();
        }
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        }
        return qqApiUtils;
    }

    public void doShareToQQ(Activity activity, Bundle params) {
        tencent.shareToQQ(activity, params, qqListener);
    }

    /**
     * Requests scope "all" and sets the SDK's QR-code flag; the outcome arrives in qqListener.
     */
    public void login(Activity activity) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put(Constants.KEY_SCOPE, "all");
        param.put(Constants.KEY_QRCODE, true);
        tencent.login(activity, qqListener, param);
    }

    //QQ第三方授权回调
    public IUiListener qqListener = new DefaultUiListener() {
        // The cast assumes a JSONObject reply. getString throws when any of the three keys is
        // missing, and the empty catch then drops the reply: nothing is stored and no event is
        // posted.
        public void onComplete(Object response) {
            JSONObject jsonObject = (JSONObject) response;
            try {
                String token = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                String openId = jsonObject.getString("openid");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                    tencent.setAccessToken(token, expires);
                    tencent.setOpenId(openId);
                    openid = openId;
                    updateUserInfo();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(UiError e) {
            String error = e.errorDetail;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int code) {

        }
    };

    private void updateUserInfo() {
        if (tencent != null && tencent.isSessionValid()) {
            IUiListener listener = new DefaultUiListener() {
                @Override
                public void onComplete(final Object response) {
                    // Parsing runs on a plain new thread, so head and nickName are written there
                    // and the event is posted from that thread too.
                    new Thread() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = (JSONObject) response;
                            // Presence is tested with figureurl, yet figureurl_qq_2 is read; when
                            // that key is absent getString throws, the trace is printed and head
                            // keeps its previous value.
                            if (jsonObject.has("figureurl")) {
                                try {
                                    head = jsonObject.getString("figureurl_qq_2");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (jsonObject.has("nickname")) {
                                try {
                                    nickName = jsonObject.getString("nickname");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Posted whether or not either field was found, so subscribers may see
                            // empty or earlier values.
                            EventBus.getDefault().post(new TXNativeEvent("qq_login"));
                        }
                    }.start();

                }

                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onCancel() {

                }
            };
            // Built from the activity last given to getInstance and the token set in qqListener.
            UserInfo info = new UserInfo(mContext, tencent.getQQToken());
            info.getUserInfo(listener);
        } else {
            // The second argument is read through TXShareFileUtil under key "pifu", falling back
            // to "lan".
            TXToastUtil.getInstatnce().showMessage(mContext.getResources().getString(R.string.shouquanshibai), TXShareFileUtil.getInstance().getString("pifu", "lan"));
        }
    }

}
