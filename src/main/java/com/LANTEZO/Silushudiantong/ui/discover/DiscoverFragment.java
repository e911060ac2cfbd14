/*
 * Fragment form of the hot-news list: it loads pages from the info-list endpoint into a
 * pull-to-refresh list and opens a tapped item in WebviewActivity. initView sets up the list, its
 * pull listeners and the adapter. initData requests the first page without a loading overlay.
 * Requests are tagged with the bare URL_GET_INFO_LIST, which onResponseSuccess and
 * onResponseFailed match on. lastId, hasNext and pageflag carry the paging cursor between replies.
 * lan and jin recolour the list divider.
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

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.fragment.BaseFragment;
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
import com.tincent.android.view.pulltorefresh.library.PullToRefreshBase;
import com.tincent.android.view.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class DiscoverFragment extends BaseFragment {


    private PullToRefreshListView lvRedian;

    private ReDianListAdapter redianAdapter;

    /**
     * Holds every page loaded so far; emptied only when a reply comes for a first-page request.
     */
    private ArrayList<HotNewsListBean.HotNews> hotNewsArrayList = new ArrayList<>();

    /**
     * "0" means the next reply starts a new list; after each OK reply it holds the reply's lastid
     * for the following pull-up.
     */
    private String lastId = "0";
    /**
     * A pull-up sends a request only while this is 1.
     */
    private int hasNext = 0;
    /**
     * Stays 1 after the first pull-up until a pull-down sets it back to 0.
     */
    private int pageflag = 0;//下拉刷新默认为0

    @Override
    public void onResponseSuccess(String url, Object response) {
        // Called for every reply before the tag is checked.
        hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        // The url argument is matched against the tag given in getData.
        if(url.equals(Constants.URL_GET_INFO_LIST)){
            // Stops the refresh indicator; a reply whose code is not 1 stops it in onResponseFailed.
            lvRedian.onRefreshComplete();
            HotNewsListBean hotNewsListBean = new Gson().fromJson(jsonObject.toString(),HotNewsListBean.class);
            if(hotNewsListBean.code == BaseBean.OK_CODE){
                // Compared before lastId is replaced. A pull-down sets it to "0", so that reply
                // clears the old rows. Its lastid then makes the next pull-up's reply append.
                if(lastId.equals("0")){
                    hotNewsArrayList.clear();
                }
                hasNext = hotNewsListBean.hasnext;
                lastId = hotNewsListBean.lastid;
                hotNewsArrayList.addAll(hotNewsListBean.data);
                // Size and list are set after each page, so the adapter always sees all rows
                // loaded so far.
                redianAdapter.setMaxCount(hotNewsArrayList.size());
                redianAdapter.setDataList(hotNewsArrayList);
            }
        }

    }

    @Override
    public View createView(LayoutInflater mInflater) {
        return mInflater.inflate(R.layout.fragment_discover, null);
    }

    @Override
    public void initView(View viewRoot) {

        lvRedian = viewRoot.findViewById(R.id.lvRedian);

        // Pull-down reloads from the first page and pull-up loads the next; the footer proxy
        // (false, true) gets the load-more text.
        lvRedian.setMode(PullToRefreshBase.Mode.BOTH);
        lvRedian.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
        lvRedian.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
        lvRedian.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.list_footer_release_loading));
        lvRedian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                // Row 0 of the refreshable list is its header, so the adapter item is at position
                // minus one.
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
                // Resetting the cursor makes the coming reply replace the list.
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
                    // No request here. After 200 ms a message shows the no-data toast, styled by
                    // the stored "pifu" value, and ends the pull so the footer stops loading.
                    Handler mHandler = new Handler() {
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.list_no_data), TXShareFileUtil.getInstance().getString("pifu", "lan"));
                            lvRedian.onRefreshComplete();
                        }
                    };
                    mHandler.sendEmptyMessageDelayed(0, 200);
                }
            }
        });
        redianAdapter = new ReDianListAdapter(getContext());
        lvRedian.setAdapter(redianAdapter);
        // Picks the divider colour from the stored "pifu" value, default "lan"; any other value
        // uses the darker one.
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            lvRedian.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#e5e5e5")));
            lvRedian.getRefreshableView().setDividerHeight(2);
        } else {
            lvRedian.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#1D212D")));
            // The height is set in both branches because setDivider can change the list's divider
            // height.
            lvRedian.getRefreshableView().setDividerHeight(2);
        }
    }

    @Override
    public void lan() {
        super.lan();
        // Uses the colour resource and leaves the height as initView set it.
        lvRedian.getRefreshableView().setDivider(new ColorDrawable(ContextCompat.getColor(getContext(),R.color.color_e5e5e5)));
    }

    @Override
    public void jin() {
        super.jin();
        lvRedian.getRefreshableView().setDivider(new ColorDrawable(ContextCompat.getColor(getContext(),R.color.color_3E3E3E)));
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void initData() {
        // Starts on the first page, since lastId and pageflag begin at "0" and 0.
        getData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {
        // A failed load ends the pull too, so the list can be pulled again.
        if (event.requestTag.equals(Constants.URL_GET_INFO_LIST)) {
            lvRedian.onRefreshComplete();
        }
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {

    }

    /**
     * Builds the query from lastId and pageflag as they now stand, so the listeners set those
     * before calling.
     */
    private void getData(){
        GetHotNewsFactory hotNewsFactory = new GetHotNewsFactory();
        hotNewsFactory.setLastId(lastId);
        hotNewsFactory.setPageflag(pageflag);
        String url = hotNewsFactory.getUrlWithQueryString(Constants.URL_GET_INFO_LIST);
        // The bare URL is the tag matched in both response callbacks; DiscoverActivity adds a
        // suffix to its own tag.
        AppManager.getInstance().makeGetRequest(url,hotNewsFactory.create(),Constants.URL_GET_INFO_LIST);
    }
}
