/*
 * An activity, despite its name, that shows one feedback thread and sends replies to it. Both
 * requests answer through onResponseSuccess, which tells them apart by their tag, the endpoint
 * constant itself. A successful post clears the box and fetches the details again, so the list is
 * rebuilt from the server rather than edited locally.
 */
package com.LANTEZO.Silushudiantong.view;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.FeedBackFactory;
import com.LANTEZO.Silushudiantong.model.FeedbackDetailsBean;
import com.LANTEZO.Silushudiantong.ui.me.adapter.FeedBackContentAdapter;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import org.json.JSONObject;

/**
 * One feedback thread (extra "id"): the messages of the user and the platform's replies, and a box
 * to reply in. A reply reloads the thread.
 */
public class Liuyan2Dialog extends BaseActivity {
    private String id;
    private ListView lvData;
    private EditText editContent;
    private FeedBackContentAdapter adapter;

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_liuyan2, null);
    }

    @Override
    protected void initView() {
        // The thread id from the launching intent, sent with both the details request and each
        // reply.
        id = getIntent().getStringExtra("id");
        // Top padding equal to the status bar height keeps the content clear of the immersive bar.
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSend).setOnClickListener(this);
        lvData = findViewById(R.id.lvData);
        editContent = findViewById(R.id.editContent);
        adapter = new FeedBackContentAdapter(this);
        lvData.setAdapter(adapter);
        //皮肤
        if (pifu.equals("lan")) {
            // pifu is inherited; "lan" gives the light box and dark text, and anything else the
            // dark skin.
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_white_2r);
            editContent.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else {
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_2a3545_2r);
            editContent.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
        }
    }

    @Override
    protected void initData() {
        showLoading();
        getDetails();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.btnSend) {
            // Trimmed, so input of only whitespace counts as empty and only raises the hint toast,
            // without a request.
            String content = editContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.dlg_liuyan_hint), pifu);
            } else {
                showLoading();
                FeedBackFactory factory = new FeedBackFactory();
                factory.setContent(content);
                factory.setId(id);
                String url = factory.getUrlWithQueryString(Constants.URL_LIUYAN);
                // Tagged URL_LIUYAN, the string onResponseSuccess matches to clear the box and
                // reload.
                AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_LIUYAN);
            }
        }
    }

    /**
     * Shows no loading view of its own, so the reload after a reply runs without one.
     */
    private void getDetails() {
        FeedBackFactory factory = new FeedBackFactory();
        factory.setId(id);
        String url = factory.getUrlWithQueryString(Constants.URL_LIUYAN_DETAILS);
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_LIUYAN_DETAILS);
    }

    @Override
    public void onResponseSuccess(String tag, Object response) {
        // Hidden first for either tag, including responses whose code is not OK.
        hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (tag.equals(Constants.URL_LIUYAN_DETAILS)) {
            FeedbackDetailsBean bean = new Gson().fromJson(jsonObject.toString(), FeedbackDetailsBean.class);
            // A code that is not OK leaves the list as it was, without a message.
            if (bean.code == BaseBean.OK_CODE) {
                adapter.setData(bean.data, bean.data.content);
                // Selecting the last position scrolls to the newest message.
                lvData.setSelection(adapter.getCount() - 1);
            }
        } else if (tag.equals(Constants.URL_LIUYAN)) {
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            if (baseBean.code == BaseBean.OK_CODE) {
                // Cleared only once the server accepts the post, so a failed send keeps the typed
                // text.
                editContent.setText("");
                getDetails();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, reporting that this screen handles no Handler messages.
        return false;
    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {
    }
}
