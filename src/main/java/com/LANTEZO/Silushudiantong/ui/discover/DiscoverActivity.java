/*
 * Shows a pull-to-refresh list of hot news items fetched page by page from the info-list endpoint,
 * and opens a tapped item in WebviewActivity. initView wires the list, its two pull listeners and
 * the adapter. initData shows a loading overlay and makes the first request through getData.
 * Replies return to onResponseSuccess or onResponseFailed, matched by the tag URL_GET_INFO_LIST
 * plus "_ACTIVITY". lastId, hasNext and pageflag carry the paging state from one reply to the next
 * request.
 */
package com.LANTEZO.Silushudiantong.ui.discover;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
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
import com.LANTEZO.Silushudiantong.factory.GetHotNewsFactory;
import com.LANTEZO.Silushudiantong.model.HotNewsListBean;
import com.LANTEZO.Silushudiantong.ui.me.WebviewActivity;
import com.LANTEZO.Silushudiantong.ui.query.adapter.ReDianListAdapter;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;
import com.tincent.android.view.pulltorefresh.library.PullToRefreshBase;
import com.tincent.android.view.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class DiscoverActivity extends BaseActivity {


    private PullToRefreshListView lvRedian;

    private ReDianListAdapter redianAdapter;

    /**
     * Items from every page loaded so far; emptied only when a reply arrives for a first-page
     * request, then given to the adapter after each OK reply.
     */
    private ArrayList<HotNewsListBean.HotNews> hotNewsArrayList = new ArrayList<>();

    /**
     * Paging cursor sent with each request; "0" marks a first-page load, and after each OK reply
     * it holds that reply's lastid.
     */
    private String lastId = "0";
    /**
     * Set from the last OK reply; a pull-up requests more only when this is 1.
     */
    private int hasNext = 0;
    /**
     * Set to 1 by the first pull-up and kept there until a pull-down sets it back to 0.
     */
    private int pageflag = 0;//下拉刷新默认为0

    @Override
    public void onResponseSuccess(String url, Object response) {
        // Runs for any reply, whatever its tag, so it also ends the overlay shown by initData.
        hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        // The url argument is compared with the request tag that getData passed.
        if(url.equals(Constants.URL_GET_INFO_LIST+"_ACTIVITY")){
            // Ends the spinner; a reply with another code goes to onResponseFailed, which ends it
            // too.
            lvRedian.onRefreshComplete();
            HotNewsListBean hotNewsListBean = new Gson().fromJson(jsonObject.toString(),HotNewsListBean.class);
            if(hotNewsListBean.code == BaseBean.OK_CODE){
                // lastId is checked before it is overwritten. After a pull-down it is "0", so a
                // 20-item reply replaces the list, and its lastid becomes the cursor. The next
                // pull-up's reply then appends.
                if(lastId.equals("0")){
                    hotNewsArrayList.clear();
                }
                hasNext = hotNewsListBean.hasnext;
                lastId = hotNewsListBean.lastid;
                hotNewsArrayList.addAll(hotNewsListBean.data);
                // The adapter gets the full accumulated list and its size, not just the new page.
                redianAdapter.setMaxCount(hotNewsArrayList.size());
                redianAdapter.setDataList(hotNewsArrayList);
            }
        }

    }

    @Override
    protected void initView() {
        // Pads the top by the status bar height so the layout starts below the bar.
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this),0,0);
        findViewById(R.id.btnBack).setOnClickListener(this);

        lvRedian = findViewById(R.id.lvRedian);

        // BOTH turns on pull-down refresh and pull-up loading; the (false, true) proxy is the
        // footer, so only it gets the load-more labels.
        lvRedian.setMode(PullToRefreshBase.Mode.BOTH);
        lvRedian.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
        lvRedian.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
        lvRedian.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.list_footer_release_loading));
        lvRedian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DiscoverActivity.this, WebviewActivity.class);
                // The refreshable list counts its header as row 0, so the adapter index is one
                // less than the row position.
                intent.putExtra("webUrl",redianAdapter.getItem(position-1).url);
                intent.putExtra("from","discover");
                intent.putExtra("id",redianAdapter.getItem(position-1).id);
                intent.putExtra("news",redianAdapter.getItem(position-1));
                startActivity(intent);
            }
        });
        lvRedian.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the cursor makes the next OK reply replace the list rather than append
                // to it.
                lastId = "0";
                pageflag = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (hasNext == 1) {//还有更多数据
                    pageflag = 1;
                    getData();
                } else {
                    // With no more pages, no request is sent. A message delayed by 200 ms shows
                    // the no-data toast and ends the pull, so the footer stops spinning.
                    Handler mHandler = new Handler() {
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.list_no_data), pifu);
                            lvRedian.onRefreshComplete();
                        }
                    };
                    mHandler.sendEmptyMessageDelayed(0, 200);
                }
            }
        });
        redianAdapter = new ReDianListAdapter(this);
        lvRedian.setAdapter(redianAdapter);
        // The stored "pifu" value defaults to "lan"; any other value gets the darker divider.
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            lvRedian.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#e5e5e5")));
            lvRedian.getRefreshableView().setDividerHeight(2);
        } else {
            lvRedian.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#1D212D")));
            lvRedian.getRefreshableView().setDividerHeight(2);
        }
    }

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_discover,null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void initData() {
        showLoadingAndStay();
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {
        // A failed load ends the pull too, so the list can be pulled again.
        if (event.requestTag.equals(Constants.URL_GET_INFO_LIST + "_ACTIVITY")) {
            lvRedian.onRefreshComplete();
        }
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {

    }

    /**
     * Reads lastId and pageflag as they are now, so callers set those first.
     */
    private void getData(){
        GetHotNewsFactory hotNewsFactory = new GetHotNewsFactory();
        hotNewsFactory.setLastId(lastId);
        hotNewsFactory.setPageflag(pageflag);
        String url = hotNewsFactory.getUrlWithQueryString(Constants.URL_GET_INFO_LIST);
        // The "_ACTIVITY" suffix keeps this screen's replies apart from requests tagged with the
        // bare URL, such as those from DiscoverFragment.
        AppManager.getInstance().makeGetRequest(url,hotNewsFactory.create(),Constants.URL_GET_INFO_LIST+"_ACTIVITY");
    }
}
