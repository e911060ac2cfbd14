/*
 * Lists versions fetched from the server and opens a VersionDialog for the row tapped. initData
 * shows a loading indicator and issues a GET tagged with Constants.URL_VERSION_LIST.
 * onResponseSuccess matches that tag and parses the JSON with Gson; on the OK code it appends the
 * items to versionList and passes the list to the adapter. The callback uses the adapter created
 * in initView, so that adapter has to exist before the response arrives.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.GetFavListFactory;
import com.LANTEZO.Silushudiantong.model.VersionListBean;
import com.LANTEZO.Silushudiantong.ui.me.adapter.VersionListAdapter;
import com.LANTEZO.Silushudiantong.view.VersionDialog;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import java.util.ArrayList;

import org.json.JSONObject;

public class VersionListActivity extends BaseActivity {
    private ListView lvData;
    /**
     * addAll appends, so each successful response adds to the entries already held rather than
     * replacing them.
     */
    public ArrayList<VersionListBean.VersionBean> versionList = new ArrayList<>();
    private VersionListAdapter versionListAdapter;

    @Override
    public void onResponseSuccess(String urlKey, Object response) {
        // The indicator is hidden before the tag check, so any successful response ends it.
        hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (urlKey.equals(Constants.URL_VERSION_LIST)) {
            VersionListBean versionListBean = new Gson().fromJson(jsonObject.toString(), VersionListBean.class);
            // Any code other than BaseBean.OK_CODE leaves both the list and the adapter unchanged.
            if (versionListBean.code == BaseBean.OK_CODE) {
                versionList.addAll(versionListBean.data);
                versionListAdapter.setData(versionList);
            }
        }
    }

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_version_list, null);
    }

    @Override
    protected void initView() {
        View pop = LayoutInflater.from(this).inflate(R.layout.pop_fav_opt, null);
        String pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        lvData = findViewById(R.id.lvData);
        // Background and divider colour follow the skin; the divider height is 2 pixels in both
        // branches.
        if (pifu.equals("lan")) {
            pop.setBackgroundResource(R.mipmap.bg_pop);
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_white_2r);
            lvData.setDivider(new ColorDrawable(Color.parseColor("#e5e5e5")));
            lvData.setDividerHeight(2);//这里可以调整分割线的高
        } else {
            pop.setBackgroundResource(R.mipmap.bg_pop1);
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_222b3b_2r);
            lvData.setDivider(new ColorDrawable(Color.parseColor("#1D212D")));
            lvData.setDividerHeight(2);//这里可以调整分割线的高
        }
        versionListAdapter = new VersionListAdapter(this);
        lvData.setAdapter(versionListAdapter);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap builds a new VersionDialog and shows the adapter item at the tapped
                // position.
                new VersionDialog(VersionListActivity.this).show(versionListAdapter.getItem(position));
            }
        });
    }

    @Override
    protected void initData() {
        showLoading();
        getData();
    }

    @Override
    public boolean handleMessage(Message msg) {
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
        GetFavListFactory favListFactory = new GetFavListFactory();
        // The URL and its parameters come from a GetFavListFactory; the final tag argument is what
        // onResponseSuccess compares against.
        String url = favListFactory.getUrlWithQueryString(Constants.URL_VERSION_LIST);
        AppManager.getInstance().makeGetRequest(url, favListFactory.create(), Constants.URL_VERSION_LIST);
    }
}
