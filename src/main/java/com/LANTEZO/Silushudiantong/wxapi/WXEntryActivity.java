package com.LANTEZO.Silushudiantong.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tincent.android.event.TXNativeEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * WeChat delivers its replies here. For a granted sign-in (SendAuth) the code is exchanged at
 * WeChat's sign-in service for the user's openid, nickname and head picture; they fill WxApiUtils,
 * and "wx_login" tells LoginActivity to sign in with them. The service's address is the system
 * property "sdt.wechat".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxApiUtils.getApi(this).handleIntent(getIntent(), this);
        // Finished at once, since this screen shows nothing. The reply handler below uses no state
        // of this activity.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or refused sign-in (errCode other than ERR_OK) leaves the login screen as it is.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Without the property, requests go to port 8090 on this device.
            String service = System.getProperty("sdt.wechat", "http://127.0.0.1:8090/");
            RequestParams params = new RequestParams();
            params.put("code", ((SendAuth.Resp) resp).code);
            new AsyncHttpClient().get(service + (service.endsWith("/") ? "" : "/") + "sns/userinfo", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // An unknown or used code is answered with an errcode and no openid.
                    if (response.has("openid")) {
                        // optString gives "" for a field the reply lacks.
                        WxApiUtils.openid = response.optString("openid");
                        WxApiUtils.nickName = response.optString("nickname");
                        WxApiUtils.head = response.optString("headimgurl");
                        // Posted only after the fields are filled, since LoginActivity reads them
                        // from WxApiUtils. A failed request posts nothing.
                        EventBus.getDefault().post(new TXNativeEvent("wx_login"));
                    }
                }
            });
        }
    }
}
