/*
 * Runs a keyword search screen: the keyword passed in the intent is searched at once, and later
 * searches run when the keyboard's search action fires on non-blank text. Replies come back
 * through onResponseSuccess, which fills the result list. Typing switches between the result list
 * and a history list, and the title, tip area and clear buttons follow whichever list is showing.
 * Tapping a result adds it to a history kept as JSON in preferences under "recent_search", then
 * opens WordsLunPanActivity with it; tapping a history row opens the same screen without changing
 * the history. Colors come from the "pifu" preference, where "lan", also the default, picks the
 * light set.
 */
package com.LANTEZO.Silushudiantong.ui.query;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.GetSearchListFactory;
import com.LANTEZO.Silushudiantong.model.SearchListBean;
import com.LANTEZO.Silushudiantong.model.SearchListBean.SearchResult;
import com.LANTEZO.Silushudiantong.ui.query.adapter.SearchRecordAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.AndroidUtil;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity {

    /**
     * 搜索框
     */
    private EditText editSearch;
    private ListView lvHistory;
    private ListView lvSearch;
    private SearchRecordAdapter searchAdapter;
    private SearchRecordAdapter historyAdapter;
    private TextView tvSearchTitle;
    private ImageButton btnClearKey;
    private ImageButton btnClear;
    private Button btnCancel;
    /**
     * In-memory copy of the saved history: getLocalCache refills it from preferences,
     * addSearchListToLocal edits and saves it, and the history adapter is bound to this same list.
     */
    private ArrayList<SearchResult> historyList = new ArrayList<>();

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_search, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancel text size changes only when a user is present: 14 for the "zh" language and 10
        // otherwise; with no user the layout's size stays.
        if (AppManager.getInstance().getUserInfo()!=null) {
            if (AppManager.getInstance().getLanguage().equals("zh")) {
                btnCancel.setTextSize(14);
            } else {
                btnCancel.setTextSize(10);
            }
        }
            imgTop.setBackground(null);
        // The skin preference is read on every resume, so a change made elsewhere shows on return;
        // a missing value counts as "lan".
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            mLayoutContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_skin_1));
            tvSearchTitle.setTextColor(ContextCompat.getColor(this,R.color.black));
            findViewById(R.id.llTip).setBackgroundResource(R.drawable.bg_edit_skin_1);
            findViewById(R.id.llContainer).setBackgroundColor(ContextCompat.getColor(this, R.color.color_132D6E));
            btnClear.setImageResource(R.mipmap.delet_skin1);
        } else {
            mLayoutContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_black_skin));
            tvSearchTitle.setTextColor(ContextCompat.getColor(this,R.color.c777572));
            findViewById(R.id.llTip).setBackgroundResource(R.drawable.bg_edit_skin_3);
            findViewById(R.id.llContainer).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            btnClear.setImageResource(R.mipmap.delet_skin2);
        }
    }


    @Override
    protected void initView() {
        // Pads the top container by the status bar height so its content starts below the bar.
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        lvHistory = findViewById(R.id.lvHistory);
        lvSearch = findViewById(R.id.lvSearch);
        searchAdapter = new SearchRecordAdapter(this);
        historyAdapter = new SearchRecordAdapter(this);
        lvHistory.setAdapter(historyAdapter);
        lvSearch.setAdapter(searchAdapter);
        // Divider colors are picked once here from the skin preference, unlike the backgrounds,
        // which onResume applies again each time.
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            lvHistory.setDivider(new ColorDrawable(Color.parseColor("#e5e5e5")));
            lvHistory.setDividerHeight(2);
            lvSearch.setDivider(new ColorDrawable(Color.parseColor("#e5e5e5")));
            lvSearch.setDividerHeight(2);
        } else {
            lvHistory.setDivider(new ColorDrawable(Color.parseColor("#1D212D")));
            lvHistory.setDividerHeight(2);
            lvSearch.setDivider(new ColorDrawable(Color.parseColor("#1D212D")));
            lvSearch.setDividerHeight(2);
        }


        tvSearchTitle = findViewById(R.id.tvSearchTitle);
        btnClear = findViewById(R.id.btnClear);
        btnCancel = findViewById(R.id.btnCancel);
        btnClearKey = findViewById(R.id.btnClearKey);
        btnClear.setOnClickListener(this);
        btnClearKey.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        editSearch = findViewById(R.id.editSearch);
        // The intent keyword is set before the text watcher is added, so this first text does not
        // run the watcher's view switching.
        editSearch.setText(getIntent().getStringExtra("keyword"));
        editSearch.setVisibility(View.VISIBLE);

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action with non-blank text starts a search and consumes the
                // event; anything else returns false so the editor handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && editSearch.getText().toString().trim().length() > 0) {
                    AndroidUtil.hideSoftInput(SearchActivity.this, editSearch);
                    showLoading();
                    search(editSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Non-blank text hides the history and its clear button. The result list itself
                // becomes visible only in onResponseSuccess once results arrive, and the tip area
                // shows only when the result adapter already has rows.
                if (charSequence.toString().trim().length() > 0) {
                    btnClearKey.setVisibility(View.VISIBLE);
                    lvHistory.setVisibility(View.GONE);
                    btnClear.setVisibility(View.GONE);
                    tvSearchTitle.setText(getResources().getString(R.string.search_result));
                    if (searchAdapter.getCount() > 0) {
                        findViewById(R.id.llTip).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llTip).setVisibility(View.GONE);
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the clear-key button's space in the layout.
                    // Clearing the text also drops the previous results from the adapter.
                    btnClearKey.setVisibility(View.INVISIBLE);
                    lvHistory.setVisibility(View.VISIBLE);
                    btnClear.setVisibility(View.VISIBLE);
                    lvSearch.setVisibility(View.GONE);
                    searchAdapter.setSearchRecordData(null);
                    tvSearchTitle.setText(getResources().getString(R.string.search_history));
                    if (historyAdapter.getCount() > 0) {
                        findViewById(R.id.llTip).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.llTip).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reloads the history from preferences first, so the new entry is merged into the
                // saved list rather than into a stale copy.
                getLocalCache();
                addSearchListToLocal(searchAdapter.getItem(position));
                Intent intent = new Intent();
                intent.setClass(SearchActivity.this, WordsLunPanActivity.class);
                intent.putExtra("result", searchAdapter.getItem(position));
                startActivity(intent);
            }
        });

        // Tapping a history row neither reorders nor saves the history again.
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SearchActivity.this, WordsLunPanActivity.class);
                intent.putExtra("result", historyAdapter.getItem(position));
                startActivity(intent);
            }
        });
        // Searches right away with the incoming keyword, trimmed, even when it is blank, unlike
        // the editor action path.
        showLoading();
        search(editSearch.getText().toString().trim());
    }


    @Override
    protected void initData() {
        getLocalCache();
    }


    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {

    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {

    }

    @Override
    public void onResponseSuccess(String request, Object response) {
        // Loading is hidden for every successful reply, before the request tag is checked.
        hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        // The request string is the tag that search passes as the last argument of makeGetRequest,
        // so it picks which handler the reply gets.
        if (request.equals(Constants.URL_GET_SEARCH_LIST)) {
            SearchListBean bean = new Gson().fromJson(jsonObject.toString(), SearchListBean.class);
            // A reply with any other code leaves the current results and views unchanged.
            if (bean.code == BaseBean.OK_CODE) {
                searchAdapter.setSearchRecordData(bean.data);
                // An empty result set shows the empty notice but leaves the visibility of both
                // lists unchanged.
                if (searchAdapter.getCount() > 0) {
                    findViewById(R.id.tvEmpty).setVisibility(View.GONE);
                    lvSearch.setVisibility(View.VISIBLE);
                    lvHistory.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == btnClearKey) {
            // Setting empty text runs the watcher's empty branch, which brings back the history
            // view.
            editSearch.setText("");
            findViewById(R.id.tvEmpty).setVisibility(View.GONE);
        } else if (v == btnClear) {
            // Clears the saved history and the adapter. historyList keeps its entries until the
            // next getLocalCache call clears and reloads it.
            TXShareFileUtil.getInstance().putString("recent_search", "");
            historyAdapter.setSearchRecordData(null);
            findViewById(R.id.llTip).setVisibility(View.GONE);
        }else if(v.getId() ==R.id.btnCancel){
            finish();
        }
    }

    /**
     * Rebuilds historyList from the saved JSON and binds it to the history adapter again. When
     * parsing yields null the adapter keeps its current data, and malformed JSON is caught and
     * only logged.
     */
    private void getLocalCache() {
        historyList.clear();
        String json = TXShareFileUtil.getInstance().getString("recent_search", "");
        Gson gson = new Gson();
        try {
            SearchListBean bean = gson.fromJson(json, SearchListBean.class);
            if (bean != null) {
                historyList.addAll(bean.data);
                historyAdapter.setSearchRecordData(historyList);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a tapped result to the history unless an entry with equal content already exists. A new
     * entry goes to the front, so history [A, B] plus C becomes [C, A, B], while tapping A again
     * leaves [A, B] as it was. Entries are only ever added here, and the whole list is then saved
     * as JSON.
     */
    private void addSearchListToLocal(SearchResult item) {
        if (historyList.size() > 0) {
            boolean isOld = false;
            for (int i = 0; i < historyList.size(); i++) {
                if (historyList.get(i).content.equals(item.content)) {
                    isOld = true;
                    break;
                }
            }
            if (!isOld) {
                historyList.add(0, item);
            }
        } else {
            historyList.add(item);
        }

        // The adapter is (re)bound to historyList, which it holds by reference from then on.
        historyAdapter.setSearchRecordData(historyList);
        // Wraps the list in a SearchListBean so the saved JSON has the shape that getLocalCache
        // parses back.
        SearchListBean bean = new SearchListBean();
        bean.data = historyList;
        String json = new Gson().toJson(bean);
        TXShareFileUtil.getInstance().putString("recent_search", json);
    }

    /**
     * Hands the keyword to the result adapter before the request, so rows are highlighted against
     * this query when the reply is shown. The reply reaches onResponseSuccess with the URL
     * constant as its tag.
     */
    private void search(String key) {
        searchAdapter.setKeywords(key);
        GetSearchListFactory factory = new GetSearchListFactory();
        factory.setKeyword(key);
        String url = factory.getUrlWithQueryString(Constants.URL_GET_SEARCH_LIST);
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_GET_SEARCH_LIST);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Returning false reports that this screen handles no messages here.
        return false;
    }

}
