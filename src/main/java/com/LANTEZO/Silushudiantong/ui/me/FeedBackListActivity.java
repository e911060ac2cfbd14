/*
 * Lists the user's feedback messages and opens a message's detail dialog when it is tapped.
 * initView wires the list and applies the skin colours, and initData shows loading and calls
 * getData. The reply arrives in onResponseSuccess, matched by the list URL tag, and a successful
 * code hands the entries to the adapter. The list is fetched once when the screen starts and has
 * no paging or refresh.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.GetQuestionListFactory;
import com.LANTEZO.Silushudiantong.model.FeedbackDetailsBean;
import com.LANTEZO.Silushudiantong.model.FeedbackListBean;
import com.LANTEZO.Silushudiantong.ui.me.adapter.FeedBackListAdapter;
import com.LANTEZO.Silushudiantong.view.Liuyan2Dialog;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import org.json.JSONObject;

public class FeedBackListActivity extends BaseActivity {
    private FeedBackListAdapter feedBackListAdapter;
    private ListView lvData;
    private TextView tvTitleLiuYan;

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_feedback_list,null);
    }

    @Override
    protected void initView() {
        findViewById(R.id.llContainer).setPadding(0,ImmersionBar.getStatusBarHeight(this),0,0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        tvTitleLiuYan=findViewById(R.id.tvTitleLiuYan);
        lvData = findViewById(R.id.lvData);
        feedBackListAdapter = new FeedBackListAdapter(this);
        lvData.setAdapter(feedBackListAdapter);
        // The plain ListView's position indexes the adapter directly, with no offset; the item's
        // lmid is passed to the dialog as "id".
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FeedBackListActivity.this,Liuyan2Dialog.class);
                intent.putExtra("id",feedBackListAdapter.getItem(position).lmid);
                startActivity(intent);
            }
        });
        //皮肤控制
        String pifu= TXShareFileUtil.getInstance().getString("pifu","lan");
        if (pifu.equals("lan")){
            lvData.setBackgroundColor(ContextCompat.getColor(this,R.color.bg_skin_1));
            tvTitleLiuYan.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_white_2r);
        }else {
            lvData.setBackgroundColor(ContextCompat.getColor(this,R.color.color_222B38));
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_2a3545_2r);
            tvTitleLiuYan.setTextColor(ContextCompat.getColor(this,R.color.color_B2BBCC));
        }
    }

    @Override
    protected void initData() {
        showLoading();
        getData();
    }
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.btnBack){
            finish();
        }
    }

    @Override
    public void onResponseSuccess(String tag, Object json) {
        // Loading is hidden for every reply before the tag is matched.
        hideLoading();
        JSONObject jsonObject=(JSONObject)json;
        if (tag.equals(Constants.URL_LIUYAN_LIST)){
            FeedbackListBean feedbackListBean = new Gson().fromJson(jsonObject.toString(), FeedbackListBean.class);
            // Only a code equal to BaseBean.OK_CODE replaces the adapter data; any other code
            // leaves the list as it was.
            if (feedbackListBean.code==BaseBean.OK_CODE){
                feedBackListAdapter.setData(feedbackListBean.data);
            }
        }else if (tag.equals(Constants.URL_LIUYAN_DETAILS)){
            FeedbackDetailsBean feedbackDetailsBean = new Gson().fromJson(jsonObject.toString(), FeedbackDetailsBean.class);
        }
    }

    /**
     * Builds the request without setting any parameters on the factory, and tags it with the list
     * URL so onResponseSuccess can match the reply.
     */
    private void getData() {
        GetQuestionListFactory getQuestionListFactory = new GetQuestionListFactory();
        String url = getQuestionListFactory.getUrlWithQueryString(Constants.URL_LIUYAN_LIST);
        AppManager.getInstance().makeGetRequest(url,getQuestionListFactory.create(),Constants.URL_LIUYAN_LIST);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent evt) {

    }

    @Override
    public void onResponseFailed(TXNetworkEvent evt) {

    }
}
