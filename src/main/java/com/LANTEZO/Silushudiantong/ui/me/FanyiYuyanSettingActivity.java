/*
 * Lets the user pick language codes from a fixed set of ten for three separate groups, Chaxun,
 * Tingdu and Yuelan, and save each group to the server on its own. initView splits the
 * comma-separated codes from the current user info into an "online" list per group and copies each
 * into a "temp" list. The grids toggle codes in the temp lists. Reset buttons copy the online list
 * back, "all" buttons fill the temp list with every code, and confirm buttons post the joined temp
 * list. The skin string pifu picks between two sets of drawables and colours, and the click
 * handlers read it when a click happens.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.UpdateUserInfoFactory;
import com.LANTEZO.Silushudiantong.model.UserInfoBean;
import com.LANTEZO.Silushudiantong.ui.read.adapter.DialogTypeListAdapter;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 翻译语言设置
 */
public class FanyiYuyanSettingActivity extends BaseActivity {

    /**
     * Header labels for the three sections: tvRow22, tvRow33 and tvRow44 show the selected count
     * for Chaxun, Yuelan and Tingdu and carry the expand/collapse arrow, while tvRow222, tvRow333
     * and tvRow444 show the maximum.
     */
    private TextView tvRow1, tvRow2, tvRow22, tvRow222, tvRow3, tvRow33, tvRow333, tvRow4, tvRow44, tvRow444;
    /**
     * btnAll333 fills the Yuelan selection and btnAll444 the Tingdu selection; their background
     * and text colour show whether that list has reached 10 entries.
     */
    private Button btnAll333, btnAll444;

    /**
     * One adapter per grid; after each change to a temp list, that list is passed to the matching
     * adapter again through setTypeList.
     */
    private DialogTypeListAdapter adapterYuelan, adapterTingdu, adapterChaxun;
    /**
     * The temp lists are what the grids edit and what the confirm buttons send; they start as
     * copies of the online lists.
     */
    private ArrayList<String> tempChaxunTypeList = new ArrayList<>();//暂存选中的类别
    private ArrayList<String> tempTingduTypeList = new ArrayList<>();//暂存选中的类别
    private ArrayList<String> tempYuelanTypeList = new ArrayList<>();//暂存选中的类别

    /**
     * The online lists are filled once in initView from the user info and only read after that, as
     * the source for the reset buttons and the initial "all" button state.
     */
    private ArrayList<String> onlineChaxunTypeList = new ArrayList<>();//网络的类别
    private ArrayList<String> onlineTingduTypeList = new ArrayList<>();//网络的类别
    private ArrayList<String> onlineYuelanTypeList = new ArrayList<>();//网络的类别
    /**
     * Each item click handler maps grid position i to type_arr[i], so the adapters must show these
     * codes in this order and no more cells than this; the "all" buttons copy the whole array,
     * giving a size of 10.
     */
    private String[] type_arr = new String[]{"ar", "en", "fr", "de", "it", "jp", "kr", "pt", "ru", "es"};

    /**
     * Returning false leaves the message unhandled here.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    /**
     * Inflated without a parent view, so root layout params from the XML only take effect once the
     * view is attached.
     */
    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_yuyan_setting, null);
    }

    /**
     * Kept empty; all setup, including reading the user info, happens in initView.
     */
    @Override
    protected void initData() {
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {

    }

    /**
     * Loading is hidden first for any successful response, and only the save endpoint is parsed.
     * The data is cast to JSONObject. The online lists are not changed here, so a later reset
     * still returns to the selection loaded when the screen opened.
     */
    @Override
    public void onResponseSuccess(String url, Object data) {
        hideLoading();
        JSONObject jsonObject = (JSONObject) data;
        if (url.equals(Constants.URL_SET_USER_INFO)) {
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            if (baseBean.code == BaseBean.OK_CODE) {//保存成功
                // The toast style uses the skin read fresh from shared preferences, with "lan" as
                // the default.
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.save_success), TXShareFileUtil.getInstance().getString("pifu", "lan"));
            }
        }
    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {

    }

    @Override
    protected void initView() {
        // Top padding equals the status bar height, so the content starts below the status bar.
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);//状态栏高度
        findViewById(R.id.btnBack).setOnClickListener(this);

        // Tapping a header row toggles that section's panel and arrow in onClick.
        findViewById(R.id.llTingduRow).setOnClickListener(this);//听读分类展开收紧
        findViewById(R.id.llChaxunRow).setOnClickListener(this);//查询分类展开收紧
        findViewById(R.id.llYuelanRow).setOnClickListener(this);//阅览分类展开收紧

        findViewById(R.id.btnTingduOk).setOnClickListener(this);//听读分类确定
        findViewById(R.id.btnTingduChongzhi).setOnClickListener(this);//听读分类重置

        findViewById(R.id.btnChaxunOk).setOnClickListener(this);//查询分类确定
        findViewById(R.id.btnChaxunChongzhi).setOnClickListener(this);//查询分类重置

        findViewById(R.id.btnYuelanOk).setOnClickListener(this);//阅览分类确定
        findViewById(R.id.btnYuelanChongzhi).setOnClickListener(this);//阅览分类重置

        tvRow1 = findViewById(R.id.tvRow1);
        tvRow2 = findViewById(R.id.tvRow2);
        tvRow22 = findViewById(R.id.tvRow22);
        tvRow222 = findViewById(R.id.tvRow222);
        tvRow3 = findViewById(R.id.tvRow3);
        tvRow33 = findViewById(R.id.tvRow33);
        tvRow333 = findViewById(R.id.tvRow333);
        tvRow4 = findViewById(R.id.tvRow4);
        tvRow44 = findViewById(R.id.tvRow44);
        tvRow444 = findViewById(R.id.tvRow444);

        btnAll444 = findViewById(R.id.btnAll444);
        btnAll333 = findViewById(R.id.btnAll333);

        btnAll333.setOnClickListener(this);//阅览分类全选
        btnAll444.setOnClickListener(this);//听读分类全选


        // The Tingdu header text sizes depend on the app language: 18 and 12 for "zh", 14 and 10
        // otherwise.
        if (AppManager.getInstance().getLanguage().equals("zh")) {
            tvRow4.setTextSize(18f);
            tvRow44.setTextSize(12f);
        } else {
            tvRow4.setTextSize(14f);
            tvRow44.setTextSize(10f);
        }

        //各分类列表
        GridView gvChaxun = findViewById(R.id.gvClassChaxun);
        GridView gvTingdu = findViewById(R.id.gvClassTingdu);
        GridView gvYuelan = findViewById(R.id.gvClassYuelan);

        // The adapters are created empty; the setTypeList calls below pass in the initial
        // selection once the lists are filled.
        adapterChaxun = new DialogTypeListAdapter(this);
        adapterTingdu = new DialogTypeListAdapter(this);
        adapterYuelan = new DialogTypeListAdapter(this);
        gvChaxun.setAdapter(adapterChaxun);
        gvTingdu.setAdapter(adapterTingdu);
        gvYuelan.setAdapter(adapterYuelan);

        //先网络获取默认选中分类，然后设置类别选中
        UserInfoBean.UserInfo userInfo = AppManager.getInstance().getUserInfo();
        // Each field is split on commas, and the isEmpty checks drop empty pieces, so "" gives an
        // empty list and "en,,fr" gives [en, fr].
        String[] queryCodes = userInfo.language_query.split(",");
        String[] listenCodes = userInfo.language_listen.split(",");
        String[] readCodes = userInfo.language_read.split(",");

        for (String s : queryCodes) {
            if (!TextUtils.isEmpty(s))
                onlineChaxunTypeList.add(s);
        }
        // language_listen fills the Yuelan list and language_read fills the Tingdu list;
        // updateYuelan and updateTingdu write the same pairing back through setLister and setRead.
        for (String s : listenCodes) {
            if (!TextUtils.isEmpty(s))
                onlineYuelanTypeList.add(s);
        }
        for (String s : readCodes) {
            if (!TextUtils.isEmpty(s))
                onlineTingduTypeList.add(s);
        }
        //网络的及时更新为选中的
        tempChaxunTypeList.addAll(onlineChaxunTypeList);
        tempTingduTypeList.addAll(onlineTingduTypeList);
        tempYuelanTypeList.addAll(onlineYuelanTypeList);
        // 获取配置并设置已选中的行内容

        adapterChaxun.setTypeList(tempChaxunTypeList);
        adapterTingdu.setTypeList(tempTingduTypeList);
        adapterYuelan.setTypeList(tempYuelanTypeList);

        // "zh" is removed only from the Chaxun temp list, after it has been passed to the adapter;
        // the online Chaxun list keeps it. Example: language_query "zh,en,fr" gives online [zh,
        // en, fr] and temp [en, fr], so the label shows 2.
        tempChaxunTypeList.remove("zh");// 过滤掉中文

        // The count labels fill the dangqianxianshi format with the list size as a string; the
        // three maximum labels get a fixed "10".
        tvRow22.setText(String.format(getResources().getString(R.string.dangqianxianshi), tempChaxunTypeList.size() + ""));
        tvRow33.setText(String.format(getResources().getString(R.string.dangqianxianshi), tempYuelanTypeList.size() + ""));
        tvRow44.setText(String.format(getResources().getString(R.string.dangqianxianshi), tempTingduTypeList.size() + ""));
        tvRow222.setText(String.format(getResources().getString(R.string.zuiduoxuanze), "10"));
        tvRow333.setText(String.format(getResources().getString(R.string.zuiduoxuanze), "10"));
        tvRow444.setText(String.format(getResources().getString(R.string.zuiduoxuanze), "10"));

        // Toggle: a selected code is removed, otherwise it is appended. A code is added only when
        // absent, so grid clicks never create duplicates, and no upper limit is checked here.
        gvChaxun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 更新勾选
                if (tempChaxunTypeList.contains(type_arr[position]))
                    tempChaxunTypeList.remove(type_arr[position]);
                else
                    tempChaxunTypeList.add(type_arr[position]);
                // The same list is passed to the adapter again after each toggle so the grid can
                // redraw the checked cells.
                adapterChaxun.setTypeList(tempChaxunTypeList);
                tvRow22.setText(String.format(getResources().getString(R.string.dangqianxianshi), tempChaxunTypeList.size() + ""));

            }
        });
        // Like the Chaxun handler, but it also restyles btnAll444 to match the new Tingdu count.
        gvTingdu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 更新勾选
                if (tempTingduTypeList.contains(type_arr[position]))
                    tempTingduTypeList.remove(type_arr[position]);
                else
                    tempTingduTypeList.add(type_arr[position]);
                adapterTingdu.setTypeList(tempTingduTypeList);
                //获取背景并改变文字颜色
                if (pifu.equals("lan")) {
                    // The threshold 10 equals the length of type_arr. For example, with 9 codes
                    // selected the button is unchecked, and tapping a tenth code checks it. The
                    // raw list size is compared, so codes loaded from the server that are not in
                    // type_arr also count.
                    if (tempTingduTypeList.size() >= 10) {
                        btnAll444.setBackgroundResource(R.mipmap.bg_type_check_c);
                        btnAll444.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btnAll444.setBackgroundResource(R.mipmap.bg_type_check_n);
                        btnAll444.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                    }
                } else {
                    btnAll444.setTextColor(getResources().getColor(R.color.white));
                    if (tempTingduTypeList.size() >= 10) {
                        btnAll444.setBackgroundResource(R.mipmap.bg_type_check_c1);
                    } else {
                        btnAll444.setBackgroundResource(R.mipmap.bg_type_check_n1);
                    }
                }

                tvRow44.setText(String.format(getResources().getString(R.string.dangqianxianshi), tempTingduTypeList.size() + ""));
            }
        });
        // Same toggle as above for Yuelan; the count label is updated before btnAll333 is
        // restyled.
        gvYuelan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 更新勾选
                if (tempYuelanTypeList.contains(type_arr[position]))
                    tempYuelanTypeList.remove(type_arr[position]);
                else
                    tempYuelanTypeList.add(type_arr[position]);
                adapterYuelan.setTypeList(tempYuelanTypeList);
                tvRow33.setText(String.format(getResources().getString(R.string.dangqianxianshi), tempYuelanTypeList.size() + ""));

                //获取背景并改变文字颜色
                if (pifu.equals("lan")) {
                    if (tempYuelanTypeList.size() >= 10) {
                        btnAll333.setBackgroundResource(R.mipmap.bg_type_check_c);
                        btnAll333.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btnAll333.setBackgroundResource(R.mipmap.bg_type_check_n);
                        btnAll333.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                    }
                } else {
                    btnAll333.setTextColor(getResources().getColor(R.color.white));

                    if (tempYuelanTypeList.size() >= 10) {
                        btnAll333.setBackgroundResource(R.mipmap.bg_type_check_c1);
                    } else {
                        btnAll333.setBackgroundResource(R.mipmap.bg_type_check_n1);
                    }
                }
            }
        });


        // 判断皮肤
        pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");

        // Light skin: close_2 icon, light backgrounds, e5e5e5 dividers and colorPrimaryDark text
        // on all labels.
        if (pifu.equals("lan")) {
            ((ImageButton) findViewById(R.id.btnBack)).setImageResource(R.mipmap.close_2);
            findViewById(R.id.llForSkin1).setBackgroundResource(R.drawable.bg_white_2r);
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5));
            findViewById(R.id.line3).setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5));
            findViewById(R.id.llYuelan).setBackgroundColor(ContextCompat.getColor(this, R.color.xxxlight_gray));
            findViewById(R.id.llChaxun).setBackgroundColor(ContextCompat.getColor(this, R.color.xxxlight_gray));
            findViewById(R.id.llTingdu).setBackgroundColor(ContextCompat.getColor(this, R.color.xxxlight_gray));
            findViewById(R.id.btnChaxunChongzhi).setBackgroundResource(R.drawable.bg_yuyan1_6r);
            findViewById(R.id.btnChaxunOk).setBackgroundResource(R.drawable.bg_yuyan2_6r);
            findViewById(R.id.btnYuelanChongzhi).setBackgroundResource(R.drawable.bg_yuyan1_6r);
            findViewById(R.id.btnYuelanOk).setBackgroundResource(R.drawable.bg_yuyan2_6r);
            findViewById(R.id.btnTingduChongzhi).setBackgroundResource(R.drawable.bg_yuyan1_6r);
            findViewById(R.id.btnTingduOk).setBackgroundResource(R.drawable.bg_yuyan2_6r);

            tvRow1.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvRow2.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvRow22.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvRow222.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvRow3.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvRow33.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvRow333.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvRow4.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvRow44.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvRow444.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

            //获取背景并改变文字颜色
            if (pifu.equals("lan")) {
                // The initial "all" button state comes from the online lists, which hold the same
                // entries as the Yuelan and Tingdu temp lists at this point.
                if (onlineYuelanTypeList.size() >= 10) {
                    btnAll333.setBackgroundResource(R.mipmap.bg_type_check_c);
                    btnAll333.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnAll333.setBackgroundResource(R.mipmap.bg_type_check_n);
                    btnAll333.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                }
            }

            if (pifu.equals("lan")) {
                if (onlineTingduTypeList.size() >= 10) {
                    btnAll444.setBackgroundResource(R.mipmap.bg_type_check_c);
                    btnAll444.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnAll444.setBackgroundResource(R.mipmap.bg_type_check_n);
                    btnAll444.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                }
            }
        } else {
            ((ImageButton) findViewById(R.id.btnBack)).setImageResource(R.mipmap.close_3);
            // Other skin: dark drawables and colours. The "all" buttons always get white text, and
            // only their backgrounds depend on the counts.
            findViewById(R.id.llForSkin1).setBackgroundResource(R.drawable.bg_222b3b_2r);
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this, R.color.color_293648));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(this, R.color.color_293648));
            findViewById(R.id.line3).setBackgroundColor(ContextCompat.getColor(this, R.color.color_293648));
            findViewById(R.id.llYuelan).setBackgroundColor(ContextCompat.getColor(this, R.color.bg_skin_2));
            findViewById(R.id.llChaxun).setBackgroundColor(ContextCompat.getColor(this, R.color.bg_skin_2));
            findViewById(R.id.llTingdu).setBackgroundColor(ContextCompat.getColor(this, R.color.bg_skin_2));
            findViewById(R.id.btnChaxunChongzhi).setBackgroundResource(R.drawable.bg_yuyan11_6r);
            findViewById(R.id.btnChaxunOk).setBackgroundResource(R.drawable.bg_yuyan22_6r);
            findViewById(R.id.btnYuelanChongzhi).setBackgroundResource(R.drawable.bg_yuyan11_6r);
            findViewById(R.id.btnYuelanOk).setBackgroundResource(R.drawable.bg_yuyan22_6r);
            findViewById(R.id.btnTingduChongzhi).setBackgroundResource(R.drawable.bg_yuyan11_6r);
            findViewById(R.id.btnTingduOk).setBackgroundResource(R.drawable.bg_yuyan22_6r);

            tvRow1.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvRow2.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvRow22.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvRow222.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvRow3.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvRow33.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvRow333.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvRow4.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvRow44.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvRow444.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));

            btnAll333.setTextColor(getResources().getColor(R.color.white));
            btnAll444.setTextColor(getResources().getColor(R.color.white));

            //获取背景并改变文字颜色
            if (onlineYuelanTypeList.size() >= 10) {
                btnAll333.setBackgroundResource(R.mipmap.bg_type_check_c1);
            } else {
                btnAll333.setBackgroundResource(R.mipmap.bg_type_check_n1);
            }

            if (onlineTingduTypeList.size() >= 10) {
                btnAll444.setBackgroundResource(R.mipmap.bg_type_check_c1);
            } else {
                btnAll444.setBackgroundResource(R.mipmap.bg_type_check_n1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; clicks from any id not listed here do nothing.
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.llTingduRow) {//听读分类展开收紧
            // The panel's current visibility decides the direction: when it collapses, the arrow
            // on the count label points down, and when it expands, the arrow points up.
            if (findViewById(R.id.llTingdu).getVisibility() == View.VISIBLE) {
                findViewById(R.id.llTingdu).setVisibility(View.GONE);
                tvRow44.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down, 0);

            } else {
                findViewById(R.id.llTingdu).setVisibility(View.VISIBLE);
                tvRow44.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up, 0);
            }
        } else if (v.getId() == R.id.llYuelanRow) {//阅览分类展开收紧
            if (findViewById(R.id.llYuelan).getVisibility() == View.VISIBLE) {
                findViewById(R.id.llYuelan).setVisibility(View.GONE);
                tvRow33.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down, 0);

            } else {
                findViewById(R.id.llYuelan).setVisibility(View.VISIBLE);
                tvRow33.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up, 0);
            }
        } else if (v.getId() == R.id.llChaxunRow) {//查询分类展开收紧
            if (findViewById(R.id.llChaxun).getVisibility() == View.VISIBLE) {
                findViewById(R.id.llChaxun).setVisibility(View.GONE);
                tvRow22.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down, 0);

            } else {
                findViewById(R.id.llChaxun).setVisibility(View.VISIBLE);
                tvRow22.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up, 0);
            }
        } else if (v.getId() == R.id.btnChaxunOk) {
            // Confirm needs at least 3 codes; with fewer, a toast dialog shows and nothing is
            // sent. Otherwise the loading indicator is shown and then hidden in onResponseSuccess.
            // For Chaxun, a "zh" removed at start is absent from both the count and the sent
            // string.
            if (tempChaxunTypeList.size() < 3) {
                TXToastUtil.getInstatnce().showToastDialog(getResources().getString(R.string.min_yuyan_count), pifu);
            } else {
                showLoading();
                updateQuery();
            }
        } else if (v.getId() == R.id.btnYuelanOk) {
            if (tempYuelanTypeList.size() < 3) {
                TXToastUtil.getInstatnce().showToastDialog(getResources().getString(R.string.min_yuyan_count), pifu);
            } else {
                showLoading();
                updateYuelan();
            }
        } else if (v.getId() == R.id.btnTingduOk) {
            if (tempTingduTypeList.size() < 3) {
                TXToastUtil.getInstatnce().showToastDialog(getResources().getString(R.string.min_yuyan_count), pifu);
            } else {
                showLoading();
                updateTingdu();
            }
        } else if (v.getId() == R.id.btnChaxunChongzhi) {//查询分类重置
            // Reset clears the temp list and copies the online list back, discarding grid edits.
            // "zh" is not removed again here, so an online list of [zh, en, fr] resets to 3
            // entries that include zh.
            tempChaxunTypeList.clear();
            tempChaxunTypeList.addAll(onlineChaxunTypeList);
            adapterChaxun.setTypeList(tempChaxunTypeList);
            tvRow22.setText(String.format(getResources().getString(R.string.dangqianxianshi), tempChaxunTypeList.size() + ""));

        } else if (v.getId() == R.id.btnYuelanChongzhi) {  // 阅览分类重置
            // Yuelan reset also restyles btnAll333 from the restored size, since it may differ
            // from the size before the reset.
            tempYuelanTypeList.clear();
            tempYuelanTypeList.addAll(onlineYuelanTypeList);
            adapterYuelan.setTypeList(tempYuelanTypeList);
            tvRow33.setText(String.format(getResources().getString(R.string.dangqianxianshi), tempYuelanTypeList.size() + ""));
            //获取背景并改变文字颜色
            if (pifu.equals("lan")) {
                if (tempYuelanTypeList.size() >= 10) {
                    btnAll333.setBackgroundResource(R.mipmap.bg_type_check_c);
                    btnAll333.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnAll333.setBackgroundResource(R.mipmap.bg_type_check_n);
                    btnAll333.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                }
            } else {
                btnAll333.setTextColor(getResources().getColor(R.color.white));
                if (tempYuelanTypeList.size() >= 10) {
                    btnAll333.setBackgroundResource(R.mipmap.bg_type_check_c1);
                } else {
                    btnAll333.setBackgroundResource(R.mipmap.bg_type_check_n1);
                }
            }
        } else if (v.getId() == R.id.btnTingduChongzhi) {
            // Tingdu reset, restyling btnAll444 the same way from the restored size.
            tempTingduTypeList.clear();
            tempTingduTypeList.addAll(onlineTingduTypeList);
            adapterTingdu.setTypeList(tempTingduTypeList);
            tvRow44.setText(String.format(getResources().getString(R.string.dangqianxianshi), tempTingduTypeList.size() + ""));

            //获取背景并改变文字颜色
            if (pifu.equals("lan")) {
                if (tempTingduTypeList.size() >= 10) {
                    btnAll444.setBackgroundResource(R.mipmap.bg_type_check_c);
                    btnAll444.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnAll444.setBackgroundResource(R.mipmap.bg_type_check_n);
                    btnAll444.setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                }
            } else {
                btnAll444.setTextColor(getResources().getColor(R.color.white));
                if (tempTingduTypeList.size() >= 10) {
                    btnAll444.setBackgroundResource(R.mipmap.bg_type_check_c1);
                } else {
                    btnAll444.setBackgroundResource(R.mipmap.bg_type_check_n1);
                }
            }
        } else if (v.getId() == R.id.btnAll333) { // 所有语言-阅览
            // The list is cleared first so codes already selected are not added twice. The result
            // is all ten codes in type_arr order, and any other code, such as one loaded from the
            // server, is dropped.
            tempYuelanTypeList.clear();
            for (String str : type_arr) {
                tempYuelanTypeList.add(str);
            }
            adapterYuelan.setTypeList(tempYuelanTypeList);
            if (pifu.equals("lan")) {
                // The button is set to checked directly, with no size check, because the list now
                // holds all 10 codes.
                btnAll333.setBackgroundResource(R.mipmap.bg_type_check_c);
                btnAll333.setTextColor(getResources().getColor(R.color.white));
            } else {
                btnAll333.setTextColor(getResources().getColor(R.color.white));
                btnAll333.setBackgroundResource(R.mipmap.bg_type_check_c1);
            }

            tvRow33.setText(String.format(getResources().getString(R.string.dangqianxianshi), tempYuelanTypeList.size() + ""));
        } else if (v.getId() == R.id.btnAll444) { // 所有语言-听读
            // Same as the Yuelan "all" button, for the Tingdu list and btnAll444.
            tempTingduTypeList.clear();
            for (String str : type_arr) {
                tempTingduTypeList.add(str);
            }
            adapterTingdu.setTypeList(tempTingduTypeList);
            if (pifu.equals("lan")) {
                btnAll444.setBackgroundResource(R.mipmap.bg_type_check_c);
                btnAll444.setTextColor(getResources().getColor(R.color.white));
            } else {
                btnAll444.setTextColor(getResources().getColor(R.color.white));
                btnAll444.setBackgroundResource(R.mipmap.bg_type_check_c1);
            }

            tvRow44.setText(String.format(getResources().getString(R.string.dangqianxianshi), tempTingduTypeList.size() + ""));
        }
    }

    /**
     * Joins the codes with commas and no trailing comma; an empty list gives "". Example: [en, fr,
     * de] becomes "en,fr,de".
     */
    private String getTypeStr(ArrayList<String> tempList) {
        String typeStr = "";
        for (int i = 0; i < tempList.size(); i++) {
            if (i < tempList.size() - 1)
                typeStr = typeStr + tempList.get(i) + ",";
            else
                typeStr = typeStr + tempList.get(i);
        }
        return typeStr;
    }

    /**
     * 更新查询
     */
    private void updateQuery() {
        // Each update builds a new factory and sets only the query field. The request tag
        // URL_SET_USER_INFO is the value onResponseSuccess matches on.
        UpdateUserInfoFactory factory = new UpdateUserInfoFactory();
        factory.setQuery(getTypeStr(tempChaxunTypeList));
        String url = factory.getUrlWithQueryString(Constants.URL_SET_USER_INFO);
        AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_SET_USER_INFO);
    }

    /**
     * 更新听读
     */
    private void updateTingdu() {
        UpdateUserInfoFactory factory = new UpdateUserInfoFactory();
        // The Tingdu list is sent through setRead, matching language_read, which filled it in
        // initView.
        factory.setRead(getTypeStr(tempTingduTypeList));
        String url = factory.getUrlWithQueryString(Constants.URL_SET_USER_INFO);
        AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_SET_USER_INFO);
    }

    /**
     * 更新阅览
     */
    private void updateYuelan() {
        UpdateUserInfoFactory factory = new UpdateUserInfoFactory();
        // The Yuelan list is sent through setLister, matching language_listen, which filled it in
        // initView.
        factory.setLister(getTypeStr(tempYuelanTypeList));
        String url = factory.getUrlWithQueryString(Constants.URL_SET_USER_INFO);
        AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_SET_USER_INFO);
    }
}
