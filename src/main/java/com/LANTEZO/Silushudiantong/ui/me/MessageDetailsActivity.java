/*
 * Shows one message in detail. initView styles the panel by the pifu preference; initData shows a
 * loading state and requests the details for the "mid" extra. onResponseSuccess parses the reply
 * with Gson into MessageBean and fills the title, body and date. The request is tagged with
 * URL_MSG_DETAILS as its call flag, and only replies carrying that flag are handled.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.GetMsgDetailsFactory;
import com.LANTEZO.Silushudiantong.model.MessageBean;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXDateUtil;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import java.util.Date;

import org.json.JSONObject;

public class MessageDetailsActivity extends BaseActivity {
    private TextView tvContent;
    private TextView tvSimpleContent;
    private TextView tvTime;

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_msg_details,null);
    }

    @Override
    protected void initView() {
        // Top padding equal to the status bar height keeps the content below it.
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this),0,0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        tvContent = findViewById(R.id.tvContent);
        tvTime = findViewById(R.id.tvTime);
        tvSimpleContent = findViewById(R.id.tvSimpleContent);
        String pifu = TXShareFileUtil.getInstance().getString("pifu","lan");
        if (pifu.equals("lan")) {
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_white_2r);
        }else {
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_151821_2r);
        }
    }

    @Override
    protected void initData() {
        showLoading();
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private void getData() {
        GetMsgDetailsFactory factory = new GetMsgDetailsFactory();
        // The id comes from the "mid" extra that MessageListActivity puts; if the extra is
        // missing, getStringExtra returns null and null is passed to the factory.
        factory.setId(getIntent().getStringExtra("mid"));
        String url = factory.getUrlWithQueryString(Constants.URL_MSG_DETAILS);
        // URL_MSG_DETAILS doubles as the call flag that onResponseSuccess matches.
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_MSG_DETAILS);
    }


    @Override
    public void onResponseSuccess(String callFlag, Object response) {
        // Loading is hidden for any successful reply, before the flag is checked.
        hideLoading();
        JSONObject result = (JSONObject) response;
        if (callFlag.equals(Constants.URL_MSG_DETAILS)) {
            MessageBean msgBean = new Gson().fromJson(result.toString(), MessageBean.class);
            // The views are filled only when code equals OK_CODE; otherwise they keep their layout
            // text.
            if (msgBean.code==BaseBean.OK_CODE) {
                // The body goes to tvContent and the title to tvSimpleContent. The date line
                // multiplies createtime by 1000L, so large second counts don't wrap, and shows it
                // as yyyy-MM-dd.
                tvContent.setText(msgBean.data.content);
                // createtime is in seconds
                tvTime.setText(TXDateUtil.date2Str(new Date(msgBean.data.createtime*1000L),"yyyy-MM-dd"));
                tvSimpleContent.setText(msgBean.data.title);
            }
        }
    }
    /**
     * Empty and failed replies take no action in this class.
     */
    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {

    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

}
