/*
 * Lists VIP options and takes payment for the one chosen, through Alipay or WeChat. Tapping a row
 * posts a create-order request; its response is stored in orderResultBean and opens a ZhifuDialog.
 * A later native "pay" event reads the static ZhifuDialog.type. "ali" runs PayTask on a new thread
 * and posts the result map back to mMainHandler under SDK_PAY_FLAG, where handleMessage wraps it
 * in a PayResult; any other type hands the order's wechat data to WxApiUtils.pay. orderResultBean
 * is therefore shared state that the order response must fill before a pay event arrives.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.aliapi.PayResult;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.factory.CreaterOrderFactory;
import com.LANTEZO.Silushudiantong.factory.GetQuestionListFactory;
import com.LANTEZO.Silushudiantong.model.CreateOrderResultBean;
import com.LANTEZO.Silushudiantong.model.VipListBean;
import com.LANTEZO.Silushudiantong.ui.me.adapter.VipListAdapter;
import com.LANTEZO.Silushudiantong.view.ZhifuDialog;
import com.LANTEZO.Silushudiantong.wxapi.WxApiUtils;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tincent.android.event.TXNativeEvent;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.view.TXListViewForScrollView;
import com.tincent.android.view.barlibrary.ImmersionBar;

import java.util.Map;

import org.json.JSONObject;

public class VipListActivity extends BaseActivity {
    private TXListViewForScrollView lvData;
    private VipListAdapter vipListAdapter;

    @Override
    public void onResponseSuccess(String urlKey, Object response) {
        // Ends the indicator shown by initData or by a row tap, whichever request answered.
        hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (urlKey.equals(Constants.URL_VIPS)) {
            VipListBean vipListBean = new Gson().fromJson(jsonObject.toString(), VipListBean.class);
            // Success here is the literal code 1; other codes leave the adapter as it was.
            if (vipListBean.code == 1)
                vipListAdapter.setData(vipListBean.data);
        } else if (urlKey.equals(Constants.URL_CREATER_ORDER)) {
            // Stored in a field because onRecvNativeMessage reads orderResultBean.data later; it
            // is assigned even when the code is not 1.
            orderResultBean = new Gson().fromJson(jsonObject.toString(), CreateOrderResultBean.class);
            if (orderResultBean.code == 1)
                new ZhifuDialog(this).show(orderResultBean.data);
        }
    }

    @Override
    public void onRecvNativeMessage(TXNativeEvent nativeMsg) {
        // The base class handles every event first; only events of type "pay" start a payment
        // here.
        super.onRecvNativeMessage(nativeMsg);
        if (nativeMsg.eventType.equals("pay")) {
            if (ZhifuDialog.type.equals("ali")) {
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(VipListActivity.this);
                        Map<String, String> result = alipay.payV2(orderResultBean.data.alipay, true);
                        Log.i("msp", result.toString());
                        // The result map crosses back to the main thread through mMainHandler,
                        // where handleMessage picks it up by SDK_PAY_FLAG.
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mMainHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else {
                // Any type other than "ali" goes to WeChat with the order's wechat payload.
                WxApiUtils.pay(this, orderResultBean.data.wechat);
            }

        }
    }

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_vip_list, null);
    }

    @Override
    protected void initView() {
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        lvData = findViewById(R.id.lvData);
        vipListAdapter = new VipListAdapter(this);
        lvData.setAdapter(vipListAdapter);
        // Each tap shows the loading indicator and posts a new order for that row's id;
        // onResponseSuccess hides the indicator again.
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLoading();
                createOrder(vipListAdapter.getItem(position));
            }
        });
        // Skin preference read here only, defaulting to "lan"; it sets the list background and the
        // text colour of the four rows.
        String pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");
        if (pifu.equals("lan")) {
            lvData.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_skin_1));
            findViewById(R.id.tvRow4).setBackgroundColor(ContextCompat.getColor(this, R.color.bg_skin_1));
            ((TextView) findViewById(R.id.tvRow1)).setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            ((TextView) findViewById(R.id.tvRow2)).setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            ((TextView) findViewById(R.id.tvRow3)).setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            ((TextView) findViewById(R.id.tvRow4)).setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else {
            ((TextView) findViewById(R.id.tvRow1)).setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            ((TextView) findViewById(R.id.tvRow2)).setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            ((TextView) findViewById(R.id.tvRow3)).setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            ((TextView) findViewById(R.id.tvRow4)).setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            // tvRow4 gets its own background in both branches, separate from the list's
            // background.
            lvData.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_skin_2));
            findViewById(R.id.tvRow4).setBackgroundColor(ContextCompat.getColor(this, R.color.bg_black_skin1));
        }
    }

    @Override
    protected void initData() {
        showLoading();
        getData();
    }

    /**
     * Message tag shared by the pay thread, which sets it, and handleMessage, which matches on it.
     */
    private static final int SDK_PAY_FLAG = 1;
    private CreateOrderResultBean orderResultBean;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                // msg.obj carries the Map returned by payV2; the cast is unchecked because
                // Message.obj is typed as Object.
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                }
                break;
            }
            default:
                break;
        }
        // Returns false for every message, including SDK_PAY_FLAG.
        return false;
    }

    @Override
    public void onResponseFailed(TXNetworkEvent response) {

    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent response) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    private void getData() {
        GetQuestionListFactory questionFactory = new GetQuestionListFactory();
        // setType is called before the URL is built, so the type is part of the query string and
        // of the parameters from create().
        questionFactory.setType();
        String url = questionFactory.getUrlWithQueryString(Constants.URL_VIPS);
        AppManager.getInstance().makeGetRequest(url, questionFactory.create(), Constants.URL_VIPS);
    }

    private void createOrder(VipListBean.Vip vip) {
        CreaterOrderFactory orderFactory = new CreaterOrderFactory();
        // Only the vip id is sent; the POST is tagged URL_CREATER_ORDER so that onResponseSuccess
        // routes its reply to the order branch.
        orderFactory.setId(vip.id);
        String url = orderFactory.getUrlWithQueryString(Constants.URL_CREATER_ORDER);
        AppManager.getInstance().makePostRequest(url, orderFactory.create(), Constants.URL_CREATER_ORDER);
    }
}
