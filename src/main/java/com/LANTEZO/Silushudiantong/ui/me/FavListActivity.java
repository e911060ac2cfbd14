/*
 * Shows the user's favourites as a paged, pull-to-refresh list and lets each entry be opened,
 * shared or removed. initView builds the skinned options popup and wires the list, and both
 * initData and the refresh gestures call getData. That reply, like every other request here, comes
 * back through onResponseSuccess, which picks its branch by request tag. The paging fields lastId,
 * hasNext and pageflag and the selected row curPosition are shared by the gesture handlers, the
 * popup buttons and the reply handling. Opening an entry that is not a query chains up to two
 * requests: word info first, then for level 4 words the level list whose reply picks the start
 * position.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.FavFactory;
import com.LANTEZO.Silushudiantong.factory.Get4LevelFactory;
import com.LANTEZO.Silushudiantong.factory.GetFavListFactory;
import com.LANTEZO.Silushudiantong.factory.GetReadWordInfoFactory;
import com.LANTEZO.Silushudiantong.model.ClassLevel4ListBean;
import com.LANTEZO.Silushudiantong.model.FavListBean;
import com.LANTEZO.Silushudiantong.model.ReadWordInfoBean;
import com.LANTEZO.Silushudiantong.model.SearchListBean;
import com.LANTEZO.Silushudiantong.model.WordListBean;
import com.LANTEZO.Silushudiantong.ui.me.adapter.FavListAdapter;
import com.LANTEZO.Silushudiantong.ui.query.WordsLunPanActivity;
import com.LANTEZO.Silushudiantong.ui.read.ViewPlayActivity;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.AndroidUtil;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;
import com.tincent.android.view.pulltorefresh.library.PullToRefreshBase;
import com.tincent.android.view.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class FavListActivity extends BaseActivity {
    /**
     * Kept from the word-info reply into the level-list reply, which reads its word and menu after
     * the second request returns.
     */
    private ReadWordInfoBean readWordInfoBean; //正文  点赞 收藏  查询数据
    private FavListAdapter favListAdapter;
    private PullToRefreshListView lvData;
    /**
     * Cursor for the next page; "0" asks for the first page, and a reply that arrives while it is
     * still "0" clears the list before adding rows.
     */
    private String lastId="0";
    /**
     * Set to 1 by the server when more pages exist; pull-up only sends a request when it is 1.
     */
    private int hasNext=0;
    /**
     * 0 for a fresh first-page load, 1 for appending the page that follows lastId.
     */
    private int pageflag=0;
    public ArrayList<FavListBean.FavInfo> favInfoList=new ArrayList<>();
    /**
     * Set from the tag of the tapped options button; the popup buttons and the removal reply all
     * index favInfoList with it, so it must stay the same until the removal reply arrives.
     */
    private int curPosition=-1; //当前选择项
    private PopupWindow popupWindow;
    private TextView tvTotal;
    /**
     * Total reported by the server for tvTotal; after a successful removal it is decremented
     * locally instead of being reloaded.
     */
    private int totalCount=0;



    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_fav_list,null);
    }

    @Override
    protected void initView() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_fav_opt, null);
        // Skin key defaulting to "lan"; any other stored value selects the alternate popup
        // background and panel drawable.
        String pifu= TXShareFileUtil.getInstance().getString("pifu","lan");
        if (pifu.equals("lan")){
            popView.setBackgroundResource(R.mipmap.bg_pop);
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_white_2r);
        }else {
            popView.setBackgroundResource(R.mipmap.bg_pop1);
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_151821_2r);
        }
         TextView btnCancel = popView.findViewById(R.id.btnCancel);
         TextView btnShare = popView.findViewById(R.id.btnShare);
         // Dismisses the popup and sends the favourite request for the entry at curPosition; the
         // row is only dropped when that reply succeeds.
         btnCancel.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 popupWindow.dismiss();
                 showLoading();
                 fav(favInfoList.get(curPosition));
             }
         });
         // Opens the share screen with the entry's content as one extra and a Word carrying its
         // word and type as the other.
         btnShare.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 popupWindow.dismiss();
                 Intent intent = new Intent(FavListActivity.this,ShareActivity.class);
                 intent.putExtra("yunyan1Content",favInfoList.get(curPosition).content);
                 WordListBean.Word word=new WordListBean.Word();
                 word.content=favInfoList.get(curPosition).word;
                 word.type=favInfoList.get(curPosition).type;
                 intent.putExtra("yunyan2",word);
                 startActivity(intent);
             }
         });

         // Width is fixed at 122dp and height wraps the two buttons; touches outside dismiss it.
         popupWindow = new PopupWindow(popView, AndroidUtil.dip2px(this,122), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);

        findViewById(R.id.llContainer).setPadding(0,ImmersionBar.getStatusBarHeight(this),0,0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        tvTotal=findViewById(R.id.tvTotal);
        lvData = findViewById(R.id.lvData);
        // BOTH enables pull-down to reload and pull-up for the next page; only the footer
        // (pull-up) labels are customised.
        lvData.setMode(PullToRefreshBase.Mode.BOTH);
        lvData.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
        lvData.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
        lvData.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.list_footer_release_loading));
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Adapter lookups use position-1, so row 0 of the refreshable list is never
                // treated as an entry. Entries whose from is "query" open the wheel search screen
                // directly from their stored type, content and number; any other entry first needs
                // the word-info request, and that reply decides where to go.
                if (favListAdapter.getItem(position-1).from.equals("query")){
                    //查询
                    SearchListBean.SearchResult searchResult=new SearchListBean.SearchResult();
                    searchResult.type=favListAdapter.getItem(position-1).type;
                    searchResult.content=favListAdapter.getItem(position-1).content;
                    searchResult.number=favListAdapter.getItem(position-1).number;
                    Intent intent = new Intent();
                    intent.setClass(FavListActivity.this,WordsLunPanActivity.class);
                    intent.putExtra("result",searchResult);
                    startActivity(intent);
                }else {
                    //云言查询
                    showLoading();
                    getReadWordInfoData(favListAdapter.getItem(position-1).number);
                }
            }
        });
        favListAdapter = new FavListAdapter(this);
        lvData.setAdapter(favListAdapter);
        lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting lastId to "0" both asks for the first page and makes the reply clear
                // the old rows.
                lastId="0";
                pageflag=0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no more pages no request is sent, so the footer's refreshing state is ended
                // here, 200 ms later and together with a no-more-data toast.
                if(hasNext==1){
                    pageflag=1;
                    getData();
                }else {
                    new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.list_no_data),pifu);
                            lvData.onRefreshComplete();
                        }
                    }.sendEmptyMessageDelayed(0,200);
                }
            }
        });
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
        }else if (view.getId()==R.id.btnOpt){
            // The tag must be an Integer row index, otherwise the unboxing cast throws.
            curPosition=(int)view.getTag();
            showPop(view);
        }
    }

    @Override
    public void onResponseSuccess(String tag, Object json) {
        // The loading indicator is hidden for every reply before the tag is checked.
        hideLoading();
        JSONObject jsonObject=(JSONObject)json;
        // The first-page check reads lastId as it was when the request was sent, so it must run
        // before lastId is overwritten from the reply. For example, after a pull-down lastId is
        // "0", so the list is cleared and refilled and lastId becomes the server cursor, say "57".
        // The next pull-up then sends 57 with pageflag 1, and its reply is appended.
        if (tag.equals(Constants.URL_GET_FAV_LIST)){
            lvData.onRefreshComplete();
            FavListBean favListBean = new Gson().fromJson(jsonObject.toString(), FavListBean.class);
            if (favListBean.code==BaseBean.OK_CODE){
                if (lastId.equals("0")){
                    favInfoList.clear();
                }
                hasNext=favListBean.hasnext;
                lastId=favListBean.lastid;
                totalCount=favListBean.data.count;
                favInfoList.addAll(favListBean.data.list);
                favListAdapter.setData(favInfoList);
                tvTotal.setText(totalCount+getResources().getString(R.string.entry));
            }
        }else if (tag.equals(Constants.URL_FAV_LIST+"_FAVLIST")){
            BaseBean bean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            if (bean.code==BaseBean.OK_CODE){
                //success
                favInfoList.remove(curPosition);
                favListAdapter.setData(favInfoList);
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.quxiaoshoucangchenggong),pifu);
                totalCount--;
                tvTotal.setText(totalCount+getResources().getString(R.string.entry));
            }
        }else if (tag.equals(Constants.URL_GET_READ_WORD_INFO)){
            readWordInfoBean = new Gson().fromJson(jsonObject.toString(),ReadWordInfoBean.class);
            if (readWordInfoBean.code==BaseBean.OK_CODE){
                // Level 4 words need their sibling list, fetched by upNumber, before the player
                // can open. Other levels open the player at once with position -1 and an empty
                // list bean.
                if (readWordInfoBean.data.level==4){
                    //四级查询
                    showLoading();
                    getLevel4Lists(readWordInfoBean.data.upNumber);
                }else {
                    //非四级查询
                    Intent intent = new Intent();
                    intent.setClass(this,ViewPlayActivity.class);
                    intent.putExtra("title",readWordInfoBean.data.menu);
                    intent.putExtra("position",-1);
                    intent.putExtra("readWordInfoBean",readWordInfoBean);
                    intent.putExtra("classListBean",new ClassLevel4ListBean());
                    startActivity(intent);
                }
            }
        }else if (tag.equals(Constants.URL_GET_LEVEL_LIST+"FAV")){
            ClassLevel4ListBean classLevel4ListBean = new Gson().fromJson(jsonObject.toString(),ClassLevel4ListBean.class);
            if (classLevel4ListBean.code==BaseBean.OK_CODE){
                // The start index stays 0 when no item's content matches the favourite's word, and
                // the first match wins. The player receives index+3, so a match at i=2 passes
                // position 5.
                int index=0;
                for (int i=0;i<classLevel4ListBean.data.size();i++){
                    if (readWordInfoBean.data.word.equals(classLevel4ListBean.data.get(i).content)){
                        index=i;
                        break;
                    }
                }
                Intent intent = new Intent();
                intent.setClass(this,ViewPlayActivity.class);
                intent.putExtra("title",readWordInfoBean.data.menu);
                intent.putExtra("position",index+3);
                intent.putExtra("classListBean",classLevel4ListBean);
                startActivity(intent);
            }
        }
    }

    /**
     * Sends the current lastId and pageflag; the reply is matched under the URL_GET_FAV_LIST tag.
     */
    private void getData() {
        GetFavListFactory getFavListFactory = new GetFavListFactory();
        getFavListFactory.setLastId(lastId);
        getFavListFactory.setPageflag(pageflag);
        String url = getFavListFactory.getUrlWithQueryString(Constants.URL_GET_FAV_LIST);
        AppManager.getInstance().makeGetRequest(url,getFavListFactory.create(),Constants.URL_GET_FAV_LIST);
    }
    private void getReadWordInfoData(String number) {
        GetReadWordInfoFactory getReadWordInfoFactory = new GetReadWordInfoFactory();
        getReadWordInfoFactory.setNub(number);
        String url = getReadWordInfoFactory.getUrlWithQueryString(Constants.URL_GET_READ_WORD_INFO);
        AppManager.getInstance().makeGetRequest(url,getReadWordInfoFactory.create(),Constants.URL_GET_READ_WORD_INFO);
    }
    /**
     * Drops the popup below the tapped button, shifted 20dp left and 10 pixels down.
     */
    private void showPop(View view) {
        popupWindow.showAsDropDown(view,-AndroidUtil.dip2px(this,20), 10);
    }
    /**
     * Posts the entry's number, type, word, from and lid (sent as id) to the favourite endpoint;
     * the reply comes back under the "_FAVLIST"-suffixed tag.
     */
    private void fav(FavListBean.FavInfo favInfo) {
        FavFactory favFactory = new FavFactory();
        favFactory.setNumber(favInfo.number);
        favFactory.setType(favInfo.type);
        favFactory.setWord(favInfo.word);
        favFactory.setFrom(favInfo.from);
        favFactory.setId(favInfo.lid);
        String url = favFactory.getUrlWithQueryString(Constants.URL_FAV_LIST);
        AppManager.getInstance().makePostRequest(url,favFactory.create(),Constants.URL_FAV_LIST+"_FAVLIST");
    }
    /**
     * Requests the level list for upNumber under the tag suffixed "FAV", which onResponseSuccess
     * matches to choose the player's start position.
     */
    private void getLevel4Lists(String upNumber) {
        Get4LevelFactory get4LevelFactory = new Get4LevelFactory();
        get4LevelFactory.setLevel(upNumber);
        String url = get4LevelFactory.getUrlWithQueryString(Constants.URL_GET_LEVEL_LIST);
        AppManager.getInstance().makeGetRequest(url,get4LevelFactory.create(),Constants.URL_GET_LEVEL_LIST+"FAV");
    }
    /**
     * Returning false leaves any message unhandled by this screen.
     */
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
