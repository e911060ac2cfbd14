/*
 * Lists questions and answers, opens a message dialog, and links to FeedBackListActivity. initData
 * sends two GET requests, one for the question list and one for the message total. One
 * onResponseSuccess handles them by their tag URL, and it also shows a success toast for responses
 * tagged URL_LIUYAN. The skin colours are chosen once in initView from the "pifu" preference, with
 * "lan" as the default.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.GetQuestionListFactory;
import com.LANTEZO.Silushudiantong.model.MsgTotalBean;
import com.LANTEZO.Silushudiantong.model.QuestionListBean;
import com.LANTEZO.Silushudiantong.ui.me.adapter.QuestionListAdapter;
import com.LANTEZO.Silushudiantong.view.LiuyanDialog;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import org.json.JSONObject;

/**
 * 问答列表页
 */

public class QuestionListActivity extends BaseActivity {

    private ListView lvData;
    private QuestionListAdapter questionListAdapter;
    /**
     * A marker that is visible only while the message total reports unread messages.
     */
    private View viewPoint;

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String url, Object response) {
        // Runs for every response, so the first of the two startup responses already hides the
        // indicator.
        hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (url.equals(Constants.URL_QUESTION_LIST)) {
            QuestionListBean questionListBean = new Gson().fromJson(jsonObject.toString(), QuestionListBean.class);
            if (questionListBean.code == BaseBean.OK_CODE) {
                // The whole list is handed to the adapter; a non-OK code keeps the current rows.
                questionListAdapter.setData(questionListBean.data);
            }
        } else if (url.equals(Constants.URL_LIUYAN)) {
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            if (baseBean.code == BaseBean.OK_CODE) {
                // The toast takes the current skin value as its second argument.
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.liuyanchenggong), TXShareFileUtil.getInstance().getString("pifu", "lan"));
            }
        } else if (url.equals(Constants.URL_GET_MSG_TOTAL)) {
            MsgTotalBean msgTotalBean = new Gson().fromJson(jsonObject.toString(), MsgTotalBean.class);
            if (msgTotalBean.code == BaseBean.OK_CODE) {
                // A count above zero shows the marker and zero or less hides it. For example, 3
                // shows it and 0 hides it.
                if (msgTotalBean.data.toMessage > 0) {
                    viewPoint.setVisibility(View.VISIBLE);
                } else {
                    viewPoint.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onResponseFailed(TXNetworkEvent response) {
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent response) {
    }

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_question_list, null);
    }

    @SuppressWarnings("all")
    @Override
    protected void initView() {
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnLiuyan).setOnClickListener(this);
        findViewById(R.id.rlWodeWenda).setOnClickListener(this);
        lvData = findViewById(R.id.lvData);
        viewPoint = findViewById(R.id.viewPoint);
        // The adapter is created in initView, before initData sends any request, so setData always
        // has a target.
        questionListAdapter = new QuestionListAdapter(this);
        lvData.setAdapter(questionListAdapter);

        // Read once here, so a skin change made later is not applied until the screen is created
        // again.
        String pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");
        if (pifu.equals("lan")) {
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_white_2r);
            findViewById(R.id.llBottom).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            findViewById(R.id.btnLiuyan).setBackgroundResource(R.mipmap.bg_liuyan_btn_1);
            ((TextView) findViewById(R.id.tvBottomTip)).setTextColor(ContextCompat.getColor(this, R.color.color_969797));
            ((TextView) findViewById(R.id.tvTitleWenda)).setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            lvData.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_skin_1));
        } else {
            findViewById(R.id.btnLiuyan).setBackgroundResource(R.mipmap.bg_liuyan_btn_2);
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_2a3545_2r);
            findViewById(R.id.llBottom).setBackgroundColor(ContextCompat.getColor(this, R.color.color_222B38));
            ((TextView) findViewById(R.id.tvBottomTip)).setTextColor(ContextCompat.getColor(this, R.color.color_B3B3B3));
            ((TextView) findViewById(R.id.tvTitleWenda)).setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            lvData.setBackgroundColor(ContextCompat.getColor(this, R.color.color_222B38));
        }

    }

    @Override
    protected void initData() {
        showLoading();
        // Both requests go out at once, and their responses may come back in either order.
        getData();
        getMsgTotal();//获取消息数量
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.btnLiuyan) {
            new LiuyanDialog(this).show();
        } else if (v.getId() == R.id.rlWodeWenda) {
            startActivity(new Intent(this, FeedBackListActivity.class));
        }
    }

    /**
     * 获取问答列表
     */
    private void getData() {
        GetQuestionListFactory factory = new GetQuestionListFactory();
        String url = factory.getUrlWithQueryString(Constants.URL_QUESTION_LIST);
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_QUESTION_LIST);
    }


    /**
     * 获取消息数量
     */
    private void getMsgTotal() {
        // Uses the same factory type as the list request; only the URL and tag differ.
        GetQuestionListFactory factory = new GetQuestionListFactory();
        String url = factory.getUrlWithQueryString(Constants.URL_GET_MSG_TOTAL);
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_GET_MSG_TOTAL);
    }

}
