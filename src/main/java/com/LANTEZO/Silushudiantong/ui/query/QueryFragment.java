/*
 * Builds the search tab: a rotating cloud of hot-word tags, a search box, and a list of hot news
 * items. initView binds the views, reads the stored skin value, builds the tag cloud, wires the
 * listeners and applies one of two skins, and initData then fires one GET request for hot words
 * and one for hot news. Both responses come back through onResponseSuccess, which chooses a
 * handler by the URL constant that was passed as the request's method name. The hot-word response
 * also returns a lastid, which the refresh button sends with its next request. lan and jin apply
 * the same two skins at runtime.
 */
package com.LANTEZO.Silushudiantong.ui.query;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.fragment.BaseFragment;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.GetHotNewsFactory;
import com.LANTEZO.Silushudiantong.factory.GetHotWordFactory;
import com.LANTEZO.Silushudiantong.model.HotNewsListBean;
import com.LANTEZO.Silushudiantong.model.HotWordListBean;
import com.LANTEZO.Silushudiantong.ui.discover.DiscoverActivity;
import com.LANTEZO.Silushudiantong.ui.me.WebviewActivity;
import com.LANTEZO.Silushudiantong.ui.query.adapter.ReDianListAdapter;
import com.LANTEZO.Silushudiantong.ui.query.adapter.ViewTagsAdapter;
import com.LANTEZO.Silushudiantong.view.Yindao1Dialog;
import com.LANTEZO.Silushudiantong.view.tagview.TagCloudView;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.AndroidUtil;
import com.tincent.android.utils.TXShareFileUtil;

import org.json.JSONObject;

/**
 * 文 件 名: QueryFragment
 * 描    述:  搜索
 */
public class QueryFragment extends BaseFragment {
    private EditText editSearch;
    private TextView tvReci,tvRedian;
    private TextView btnSearch;
    private ListView lvRedian;
    private Button btnShuaxin,btnMore;
    private RelativeLayout rlTagCloudView,rlForPifu;
    private LinearLayout llRedian,llParentView;
    /**
     * Stored skin value; initView defaults it to "lan" when nothing is saved, and any other value
     * selects the second skin.
     */
    private String pifu;
    private TagCloudView tagCloudView;
    private ViewTagsAdapter adapter;
    private ReDianListAdapter redianAdapter;
    /**
     * Starts empty so the first hot-word request carries no last id; each successful hot-word
     * response overwrites it.
     */
    private String lastid = "";
    /**
     * Holds the tag view most recently tapped in the cloud.
     */
    private View viewAnimation;

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_query,null);
    }

    @Override
    public void initView(View view) {
        // Pans the host activity's window rather than resizing it when the keyboard opens, which
        // keeps the search box visible; the setting applies to the whole window, not just this
        // fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        editSearch = view.findViewById(R.id.editSearch);
        tvReci = view.findViewById(R.id.tvReci);
        tvRedian = view.findViewById(R.id.tvRedian);
        lvRedian = view.findViewById(R.id.lvRedian);
        btnSearch = view.findViewById(R.id.btnSearch);
        btnMore = view.findViewById(R.id.btnMore);
        btnShuaxin = view.findViewById(R.id.btnShuaxin);
        rlForPifu =view.findViewById(R.id.rlForPifu);
        llRedian = view.findViewById(R.id.llRedian);
        llParentView = view.findViewById(R.id.llParentView);
        rlTagCloudView = view.findViewById(R.id.rlTagCloudView);

        pifu = TXShareFileUtil.getInstance().getString("pifu","lan");

        // Has to run before the skin branch below, because that branch calls setDarkColor and
        // setLightColor on the tagCloudView that this call creates.
        addTagView();
        redianAdapter = new ReDianListAdapter(getContext());
        lvRedian.setAdapter(redianAdapter);
        lvRedian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the item's url, its id, the whole item and the "query" source tag, so the
                // item type must be one that Intent.putExtra accepts.
                Intent intent = new Intent(getActivity(),WebviewActivity.class);
                intent.putExtra("webUrl",redianAdapter.getItem(position).url);
                intent.putExtra("from","query");
                intent.putExtra("id",redianAdapter.getItem(position).id);
                intent.putExtra("news",redianAdapter.getItem(position));
                startActivity(intent);
            }
        });

        btnSearch.setOnClickListener(this);
        btnShuaxin.setOnClickListener(this);
        btnMore.setOnClickListener(this);

        // Same choice between the two skins as lan and jin make; only the "lan" branch also clears
        // the parent layout's background.
        if (pifu.equals("lan")){
            tvReci.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.reci_skin_1,0,0,0);
            tvRedian.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.redian_skin_1,0,0,0);
            btnShuaxin.setBackgroundResource(R.mipmap.shuaxin_skin_1);
            btnMore.setBackgroundResource(R.mipmap.more_skin_1);
            rlForPifu.setBackgroundResource(R.drawable.bg_edit_skin_1);
            llRedian.setBackgroundResource(R.drawable.bg_edit_skin_1);
            tagCloudView.setDarkColor(ContextCompat.getColor(getContext(),R.color.black));
            tagCloudView.setLightColor(ContextCompat.getColor(getContext(),R.color.gray));
            llParentView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.transparent));
        }else{
            tvReci.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.reci_skin_2,0,0,0);
            tvRedian.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.redian_skin_2,0,0,0);
            btnShuaxin.setBackgroundResource(R.mipmap.shuaxin_skin_2);
            btnMore.setBackgroundResource(R.mipmap.more_skin_2);
            rlForPifu.setBackgroundResource(R.drawable.bg_reci_jin);
            llRedian.setBackgroundResource(R.drawable.bg_reci_jin);
            tagCloudView.setDarkColor(ContextCompat.getColor(getContext(),R.color.white));
            tagCloudView.setLightColor(ContextCompat.getColor(getContext(),R.color.gray));
        }

        // The guide dialog keeps appearing until both stored flags are true; if either one is
        // missing or false, it shows.
        if (!TXShareFileUtil.getInstance().getBoolean("yindao1",false) || !TXShareFileUtil.getInstance().getBoolean("yindao11",false)){
            new Yindao1Dialog(getActivity()).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setTextSize with a float is in sp, so the search label is 14 sp for "zh" and 10 sp for
        // any other language code.
        if(AppManager.getInstance().getLanguage().equals("zh")){
            btnSearch.setTextSize(14.0f);
        }else{
            btnSearch.setTextSize(10.0f);
        }
    }

    @Override
    public void lan() {
        super.lan();
        btnMore.setBackgroundResource(R.mipmap.more_skin_1);
        tvReci.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.reci_skin_1,0,0,0);
        tvRedian.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.redian_skin_1,0,0,0);
        btnShuaxin.setBackgroundResource(R.mipmap.shuaxin_skin_1);
        rlForPifu.setBackgroundResource(R.drawable.bg_edit_skin_1);
        llRedian.setBackgroundResource(R.drawable.bg_edit_skin_1);
        tagCloudView.setDarkColor(ContextCompat.getColor(getContext(),R.color.black));
        tagCloudView.setLightColor(ContextCompat.getColor(getContext(),R.color.gray));
    }

    @Override
    public void jin() {
        super.jin();
        btnMore.setBackgroundResource(R.mipmap.more_skin_2);
        tvReci.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.reci_skin_2,0,0,0);
        tvRedian.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.redian_skin_2,0,0,0);
        btnShuaxin.setBackgroundResource(R.mipmap.shuaxin_skin_2);
        rlForPifu.setBackgroundResource(R.drawable.bg_reci_jin);
        llRedian.setBackgroundResource(R.drawable.bg_reci_jin);
        // Besides restyling, jin tells the tag adapter its data changed, so the existing tags are
        // rebuilt.
        adapter.notifyDataSetChanged();
        tagCloudView.setDarkColor(ContextCompat.getColor(getContext(),R.color.white));
        tagCloudView.setLightColor(ContextCompat.getColor(getContext(),R.color.gray));
    }

    private void addTagView(){
        // Each call discards the old cloud and its adapter, so after a refresh the cloud stays
        // empty until the next hot-word response fills the new adapter.
        rlTagCloudView.removeAllViews();
        tagCloudView = new TagCloudView(getActivity());
        // A padding of 10 is converted through AndroidUtil.dip2px and applied to all four sides of
        // the container, not to the cloud itself.
        int paddingPixels = AndroidUtil.dip2px(getActivity(),10);
        tagCloudView.setAutoScrollMode(2);
        rlTagCloudView.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
        tagCloudView.setRadiusPercent(0.75f);
        if (pifu.equals("lan")){
            tagCloudView.setDarkColor(ContextCompat.getColor(getContext(),R.color.black));
            tagCloudView.setLightColor(ContextCompat.getColor(getContext(),R.color.gray));
        }else{
            tagCloudView.setDarkColor(ContextCompat.getColor(getContext(),R.color.white));
            tagCloudView.setLightColor(ContextCompat.getColor(getContext(),R.color.gray));
        }
        rlTagCloudView.addView(tagCloudView);

        adapter = new ViewTagsAdapter(getContext());
        tagCloudView.setAdapter(adapter);
        tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                // Copies the tapped tag's text into the search box and puts the cursor after its
                // last character, so the search button sends that word.
                editSearch.setText(adapter.getItem(position).content);
                editSearch.setSelection(adapter.getItem(position).content.length());
                viewAnimation = view;
                // The cast on the next line assumes that every view the tag adapter supplies is a
                // TextView.
                viewAnimation.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.zoom_exit));
                ((TextView)view).setTextColor(Color.parseColor("#FFCC00"));
            }
        });
    }

    @Override
    public void initData() {
        // Both requests run together; neither one waits for the other, and their responses can
        // arrive in either order.
        getHotWord();
        getHotNews();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String methodName, Object response) {
        // Dismisses the loading indicator for any successful response, including the one that
        // follows the refresh button's showLoadingAndStay.
        hideLoading();
        // The response is cast to a JSONObject, turned back into text and parsed with Gson, so the
        // bean's field names must match the JSON keys.
        JSONObject jsonObject = (JSONObject)response;
        if(methodName.equals(Constants.URL_HOT_WORD)){
            HotWordListBean hotWordBean = new Gson().fromJson(jsonObject.toString(),HotWordListBean.class);
            // If the code is anything other than BaseBean.OK_CODE, the current tags and lastid are
            // left as they were.
            if(hotWordBean.code==BaseBean.OK_CODE){
                lastid = hotWordBean.lastid;
                adapter.setDataStr(hotWordBean.data);
            }
        }else if(methodName.equals(Constants.URL_HOT_IDEAS)){
            HotNewsListBean hotNewsListBean = new Gson().fromJson(jsonObject.toString(),HotNewsListBean.class);
            if(hotNewsListBean.code==BaseBean.OK_CODE){
                // Hot news is fetched only from initData, so this list is filled once, when the
                // data first loads.
                redianAdapter.setDataList(hotNewsListBean.data);
            }
        }
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent mResponseDataEmptyEvent) {

    }

    @Override
    public void onResponseFailed(TXNetworkEvent mResponseFailedEvent) {

    }

    @Override
    public void onClick(View v) {
        if(v==btnSearch){
            // When the box is empty or contains only spaces, the search still opens, using the
            // R.string.dashuju resource as the keyword; in both branches the keyboard is hidden
            // first.
            if(!TextUtils.isEmpty(editSearch.getText().toString().trim())){
                AndroidUtil.hideSoftInput(getActivity(),editSearch);
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                intent.putExtra("keyword",editSearch.getText().toString().trim());
                startActivity(intent);
            }else{
                AndroidUtil.hideSoftInput(getActivity(),editSearch);
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                intent.putExtra("keyword",getResources().getString(R.string.dashuju));
                startActivity(intent);
            }

        }else if(v==btnShuaxin){
            // Refresh order: the cloud is rebuilt empty, the loading indicator is shown, and then
            // the next batch is requested using the stored lastid.
            addTagView();
            showLoadingAndStay();
            getHotWord();
        }else if(v==btnMore){
            Intent intent = new Intent();
            intent.setClass(getActivity(), DiscoverActivity.class);
            startActivity(intent);
        }
    }

    private void getHotWord(){
        GetHotWordFactory factory = new GetHotWordFactory();
        // The last id is sent only after an earlier hot-word response has set it; the first
        // request goes without one.
        if (!TextUtils.isEmpty(lastid)) {
            factory.setLastId(lastid);
        }
        String urlWithQueryString = factory.getUrlWithQueryString(Constants.URL_HOT_WORD);
        // The URL constant is also passed as the request's method name, which is how
        // onResponseSuccess identifies this response.
        AppManager.getInstance().makeGetRequest(urlWithQueryString, factory.create(), Constants.URL_HOT_WORD);
    }

    private void getHotNews(){
        GetHotNewsFactory factory = new GetHotNewsFactory();
        String urlWithQueryString = factory.getUrlWithQueryString(Constants.URL_HOT_IDEAS);
        AppManager.getInstance().makeGetRequest(urlWithQueryString, factory.create(), Constants.URL_HOT_IDEAS);
    }

    /**
     * ObjectAnimator对象同时对多个属性进行动画变换
     *
     * @param view 需要变换的view
     */
    public void propertyValuesHolderDown(View view) {
        // All three properties go through the same 13 keyframes, spaced evenly over the animation:
        // they drop from 1 to 0.9 in the first twelfth, hold there for the second, then rise by
        // 0.01 per step back to 1.
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0.9f,0.9f,0.91f,0.92f,0.93f,0.94f,0.95f,0.96f,0.97f,0.98f,0.99f,1f);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f,0.9f,0.91f,0.92f,0.93f,0.94f,0.95f,0.96f,0.97f,0.98f,0.99f,1f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f,0.9f,0.91f,0.92f,0.93f,0.94f,0.95f,0.96f,0.97f,0.98f,0.99f,1f);
        // The animation lasts 200 ms in total, so at evenly spaced fractions each keyframe step
        // covers about 17 ms before the interpolator is applied.
        ObjectAnimator.ofPropertyValuesHolder(view, pvhAlpha, pvhScaleX, pvhScaleY).setDuration(200).start();
    }
}
