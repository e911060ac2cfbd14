/*
 * Shows the account settings screen and lets the user change their avatar. initView first fills
 * the name, phone-bound and VIP rows from the user info cached in AppManager, loads the avatar,
 * and applies one of two colour schemes picked by the "pifu" preference. Each onResume sends a GET
 * for fresh user info, and onResponseSuccess redraws the same rows from the reply. Replies come
 * back to onResponseSuccess tagged with the api key string passed to
 * makeGetRequest/makePostRequest, and the method branches on that key. Changing the avatar takes
 * this path: tap the image, NewAlbumActivity returns a file path, the file is uploaded to
 * URL_SET_USER_HEAD, and the returned src is then posted to URL_SET_USER_INFO.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.FileUploadFactory;
import com.LANTEZO.Silushudiantong.factory.UpdateUserInfoFactory;
import com.LANTEZO.Silushudiantong.model.FileBean;
import com.LANTEZO.Silushudiantong.model.UserInfoBean;
import com.LANTEZO.Silushudiantong.view.imagelibray.NewAlbumActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXDateUtil;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.TXSelectableRoundedImageView;
import com.tincent.android.view.barlibrary.ImmersionBar;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * 账号设置
 */
public class AccountSettingActivity extends BaseActivity {
    private TXSelectableRoundedImageView imgHead;
    private TextView tvNameTitle, tvName, tvRow1, tvRow11, tvRow2, tvRow22, tvRow3, tvRow33;
    /**
     * Request code that onActivityResult uses to tell the album picker's result apart from any
     * other result.
     */
    private final static int REQUEST_CODE_SELECE_IMAGE = 0x2;
    /**
     * Branches on the api key the request was sent with. Only the head-upload and get-user-info
     * keys are acted on. Any other key, including URL_SET_USER_INFO, only hides the loading
     * indicator.
     */
    @Override
    public void onResponseSuccess(String api, Object obj) {
        hideLoading();
        JSONObject jsonObject = (JSONObject) obj;
        // A head upload counts as done only when code equals OK_CODE. The src it returns becomes
        // the input of a second request, so the avatar is saved in two steps.
        if (api.equals(Constants.URL_SET_USER_HEAD)) {
            FileBean bean = new Gson().fromJson(jsonObject.toString(), FileBean.class);
            if (bean.code == BaseBean.OK_CODE) {
                updateUserInfo(bean.data.src);
            }
        } else if (api.equals(Constants.URL_GET_USERiNFO)) {
            UserInfoBean userInfoBean = new Gson().fromJson(jsonObject.toString(), UserInfoBean.class);
            if (userInfoBean.code == BaseBean.OK_CODE) {
                // The phone number is shown in place of the username when the username is empty.
                if (TextUtils.isEmpty(userInfoBean.data.username)) {
                    tvName.setText(getResources().getString(R.string.yonghuming) + userInfoBean.data.phone);
                } else {
                    tvName.setText(getResources().getString(R.string.yonghuming) + userInfoBean.data.username);
                }
                if (!TextUtils.isEmpty(userInfoBean.data.phone)) {
                    tvRow33.setText(getResources().getString(R.string.yibangding));
                } else {
                    tvRow33.setText(getResources().getString(R.string.weibangding));
                }
                // The paid or unpaid choice reads is_vip from the AppManager cache, while the
                // expiry date below comes from this reply.
                if ("1".equals(AppManager.getInstance().getUserInfo().is_vip)) {
                    tvRow11.setText(getResources().getString(R.string.fufeiyonghu));
                    // end_vip is in seconds. It is cast to long before the multiply, so the
                    // product is computed in long: for example, 86400 becomes 86,400,000 ms.
                    tvRow22.setText(getResources().getString(R.string.vipjiezhi) + TXDateUtil.date2Str(new Date((long) userInfoBean.data.end_vip * 1000), "yyyy/MM/dd"));
                } else {
                    tvRow11.setText(getResources().getString(R.string.weifufeiyonghu));
                    tvRow22.setText(getResources().getString(R.string.wu));


                }
            }
        }
    }

    @Override
    protected View inflateContentView() {
        // Inflated with no parent, so BaseActivity gets a detached root view.
        return LayoutInflater.from(AccountSettingActivity.this).inflate(R.layout.activity_account_setting, null);
    }

    @Override
    protected void initView() {
        // title适配刘海屏
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        // Every clickable row routes to this activity's onClick, which branches on the view id.
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.llUersInfo).setOnClickListener(this);
        findViewById(R.id.llUserInfo0).setOnClickListener(this);
        findViewById(R.id.imgHead).setOnClickListener(this);
        findViewById(R.id.llBindPhone).setOnClickListener(this);
        imgHead = findViewById(R.id.imgHead);
        tvNameTitle = findViewById(R.id.tvNameTitle);
        tvName = findViewById(R.id.tvName);
        tvRow1 = findViewById(R.id.tvRow1);
        tvRow11 = findViewById(R.id.tvRow11);
        tvRow2 = findViewById(R.id.tvRow2);
        tvRow22 = findViewById(R.id.tvRow22);
        tvRow3 = findViewById(R.id.tvRow3);
        tvRow33 = findViewById(R.id.tvRow33);
        // Draws from the cached user info straight away, so the screen has content before the
        // onResume request returns.
        UserInfoBean.UserInfo userInfo = AppManager.getInstance().getUserInfo();
        if (TextUtils.isEmpty(userInfo.username)) {
            tvName.setText(getResources().getString(R.string.yonghuming) + userInfo.phone);
        } else {
            tvName.setText(getResources().getString(R.string.yonghuming) + userInfo.username);
        }

        // With RGB_565 each pixel takes two bytes, so a 200x200 avatar decodes to 80,000 bytes
        // instead of the 160,000 that ARGB_8888 would take.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head_default)//加载中的图片
                .showImageForEmptyUri(R.mipmap.head_default)//空的图片
                .showImageOnFail(R.mipmap.head_default)//加载失败的图片
                .cacheInMemory(true)//设置是否将图片保存在内存中
                .cacheOnDisk(true)//设置是否将图片保存在磁盘中
                .considerExifParams(true)//考虑图片的EXIF信息
                .bitmapConfig(Bitmap.Config.RGB_565)//将图片的质量设置为16位
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片的缩放方式
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // If head is empty or fails to load, the options above show head_default.
        ImageLoader.getInstance().displayImage(userInfo.head,imgHead,options);
        if (!TextUtils.isEmpty(userInfo.phone)) {
            tvRow33.setText(getResources().getString(R.string.yibangding));
        } else {
            tvRow33.setText(getResources().getString(R.string.weibangding));
        }
        if ("1".equals(AppManager.getInstance().getUserInfo().is_vip)) {
            tvRow11.setText(getResources().getString(R.string.fufeiyonghu));
            tvRow22.setText(getResources().getString(R.string.vipjiezhi) + TXDateUtil.date2Str(new Date((long) userInfo.end_vip * 1000), "yyyy/MM/dd"));
        } else {
            tvRow11.setText(getResources().getString(R.string.weifufeiyonghu));
            tvRow22.setText(getResources().getString(R.string.wu));


        }
        // "pifu" falls back to "lan" when unset, so the first branch is the default scheme. Any
        // other stored value picks the second branch.
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5));

            findViewById(R.id.llUersInfo).setBackgroundResource(R.drawable.bg_setting_account);
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_white_2r);

            tvName.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvNameTitle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvRow1.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvRow2.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvRow22.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvRow3.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvRow33.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else {
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this, R.color.color_293648));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(this, R.color.color_293648));


            findViewById(R.id.llUersInfo).setBackgroundResource(R.drawable.bg_yuyan22_6r);
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_222b3b_2r);

            tvName.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvNameTitle.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvRow1.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvRow2.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvRow22.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvRow3.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvRow33.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Runs on every return to this screen, for example after SetUsernameActivity or
     * BindPhoneActivity finishes, so the rows are refetched. The factory is built without a file
     * for this GET.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FileUploadFactory factory = new FileUploadFactory();
        String api = factory.getUrlWithQueryString(Constants.URL_GET_USERiNFO);
        AppManager.getInstance().makeGetRequest(api, factory.create(), Constants.URL_GET_USERiNFO);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.llUersInfo) {
            startActivity(new Intent(AccountSettingActivity.this, VipListActivity.class));
        } else if (v.getId() == R.id.llUserInfo0) {
            startActivity(new Intent(AccountSettingActivity.this, SetUsernameActivity.class));
        } else if (v.getId() == R.id.imgHead) {
            // Opens the album with photo_num 1, so that only one picture can be chosen. The path
            // comes back in onActivityResult.
            Intent intent = new Intent();
            // 最大图片选择数量
            intent.putExtra("photo_num", 1);
            intent.setClass(AccountSettingActivity.this, NewAlbumActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SELECE_IMAGE);
        } else if (v.getId() == R.id.llBindPhone) {
            // Uses the cached phone number. If a phone is bound, this opens YanzhengPhoneActivity;
            // if not, it opens BindPhoneActivity with no extras.
            if (!TextUtils.isEmpty(AppManager.getInstance().getUserInfo().phone)) {
                Intent intent = new Intent();
                intent.setClass(AccountSettingActivity.this, YanzhengPhoneActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(AccountSettingActivity.this, BindPhoneActivity.class);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful album result that carries an Intent. Cancelling the picker
        // leaves the avatar unchanged.
        if (requestCode == REQUEST_CODE_SELECE_IMAGE && resultCode == RESULT_OK
                && data != null) {
            String path = data.getStringExtra("path");
            // decodeFile returns null for a missing or undecodable path, and then a toast is shown
            // instead of starting an upload.
            Bitmap bmp = BitmapFactory.decodeFile(path);
            if (bmp != null) {
                imgHead.setImageBitmap(bmp);
                // The decoded bitmap is shown before the upload finishes, so the new avatar
                // appears even if the server later rejects it.
                updateHead(new File(path));
            } else {
                TXToastUtil.getInstatnce().showMessage("截图失败", pifu);
            }

        }
    }

    /**
     * Empty and failed replies are ignored here, so the rows keep whatever they last showed.
     */
    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {

    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Second step of an avatar change: sends the uploaded file's server src as the user's head.
     * This screen does not act on the reply.
     */
    private void updateUserInfo(String head) {
        UpdateUserInfoFactory factory = new UpdateUserInfoFactory();
        factory.setHead(head);
        String api = factory.getUrlWithQueryString(Constants.URL_SET_USER_INFO);
        AppManager.getInstance().makePostRequest(api, factory.create(), Constants.URL_SET_USER_INFO);
    }

    /**
     * First step of an avatar change: uploads the chosen file. The reply comes back under
     * URL_SET_USER_HEAD and leads to updateUserInfo.
     */
    private void updateHead(File file) {
        FileUploadFactory factory = new FileUploadFactory();
        factory.setFile(file);
        String api = factory.getUrlWithQueryString(Constants.URL_SET_USER_HEAD);
        AppManager.getInstance().makePostRequest(api, factory.create(), Constants.URL_SET_USER_HEAD);
    }
}
