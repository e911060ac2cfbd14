/*
 * Lists the user's messages with pull-down refresh and pull-up paging, and opens a message's
 * details on tap. lastId and pageflag form the cursor that getData sends. Pull-down resets them to
 * "0" and 0, while pull-up sends pageflag 1 with the lastId from the previous reply, but only when
 * that reply set hasNext to 1. onResponseSuccess clears the list while lastId is still "0", then
 * appends the page and hands the whole list to MsgListAdapter. Returning from the details screen
 * marks the tapped row's status as 1.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.content.Intent;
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
import com.LANTEZO.Silushudiantong.factory.GetMsgListFactory;
import com.LANTEZO.Silushudiantong.model.MessageListBean;
import com.LANTEZO.Silushudiantong.ui.me.adapter.MsgListAdapter;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;
import com.tincent.android.view.pulltorefresh.library.PullToRefreshBase;
import com.tincent.android.view.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MessageListActivity extends BaseActivity {
    private PullToRefreshListView lvData;
    /**
     * Cursor taken from the last reply; the value "0" means the next reply starts a new list.
     */
    private String lastId = "0";
    /**
     * Set to 1 when the server reports more pages. It starts at 0, but initData loads the first
     * page regardless.
     */
    private int hasNext = 0;
    private int pageflag = 0;
    public ArrayList<MessageListBean.MessageInfo> messageInfoArrayList = new ArrayList<>();
    private MsgListAdapter listAdapter;
    /**
     * Adapter index of the last tapped row, kept so that onActivityResult can update that row.
     */
    private int curPosition = -1;

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_msg_list, null);
    }

    @Override
    protected void initView() {
        // pifu is also captured by the pull-up handler and passed to its no-data toast.
        String pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");
        if (pifu.equals("lan")) {
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_white_2r);
        } else {
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_151821_2r);
        }
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        lvData = findViewById(R.id.lvData);
        // BOTH enables pull-down and pull-up; the labels below are set only on the end (footer)
        // loading layout.
        lvData.setMode(PullToRefreshBase.Mode.BOTH);
        lvData.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
        lvData.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
        lvData.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.list_footer_release_loading));
        listAdapter = new MsgListAdapter(this);
        lvData.setAdapter(listAdapter);
        lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lastId = "0";
                pageflag = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only a hasnext of 1 from the last reply allows another page to be requested.
                if (hasNext == 1) {
                    pageflag = 1;
                    getData();
                } else {
                    // Otherwise, a Handler on the current thread's looper shows the no-data toast
                    // and ends the pull-up state 200 ms later, letting this callback return first.
                    new Handler() {
                        public void handleMessage(android.os.Message msg) {
                            super.handleMessage(msg);
                            TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.list_no_data),pifu);
                            lvData.onRefreshComplete();
                        }
                    }.sendEmptyMessageDelayed(0, 200);
                }
            }
        });
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list's first row is the pull-to-refresh header
                curPosition = position-1;
                Intent intent = new Intent();
                // For example, tapping the first message gives position 1 and adapter index 0.
                intent.putExtra("mid",listAdapter.getItem(curPosition).mid);
                intent.setClass(MessageListActivity.this,MessageDetailsActivity.class);
                // Request code 10001 is the value onActivityResult matches.
                startActivityForResult(intent,10001);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs on any return with this request code, whatever the resultCode. It sets status
        // 1 on the row at curPosition, then notifyDataSetChanged redraws the list.
        if (requestCode==10001){
            listAdapter.getItem(curPosition).status = 1;
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        showLoading();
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

    private void getData() {
        GetMsgListFactory factory = new GetMsgListFactory();
        // Each call builds a fresh factory from the current lastId and pageflag.
        factory.setLastId(lastId);
        factory.setPageflag(pageflag);
        String url = factory.getUrlWithQueryString(Constants.URL_MSG_LIST);
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_MSG_LIST);
    }


    @Override
    public void onResponseSuccess(String callFlag, Object response) {
        hideLoading();
        JSONObject result = (JSONObject) response;
        if (callFlag.equals(Constants.URL_MSG_LIST)) {
            // The refresh indicator is ended for any reply with this flag, even when code is not
            // OK_CODE.
            lvData.onRefreshComplete();
            MessageListBean msgBean = new Gson().fromJson(result.toString(), MessageListBean.class);
            if (msgBean.code==BaseBean.OK_CODE) {
                // This test must come before the lastId assignment below, which overwrites the "0"
                // marker. For example, after a pull-down, a lastId of "0" clears the old rows,
                // then the reply's lastid becomes the cursor for the next pull-up.
                if (lastId.equals("0")) {
                    messageInfoArrayList.clear();
                }
                hasNext = msgBean.hasnext;
                lastId = msgBean.lastid;
                messageInfoArrayList.addAll(msgBean.data);
                // The adapter receives the whole accumulated list after each page, not only the
                // new rows.
                listAdapter.setData(messageInfoArrayList);
            }
        }
    }
    /**
     * Empty and failed replies take no action here, so the pull indicator is not ended on those
     * paths by this class.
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
