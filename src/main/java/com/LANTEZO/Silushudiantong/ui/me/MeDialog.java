/*
 * Builds a left-side drawer dialog for the user's own area. It sizes the panel to three quarters
 * of the screen width and wires each row to open a screen. It also fills the header from the
 * stored user info and restyles every row according to the stored pifu preference. All of this
 * happens in the constructor, so the dialog is fully configured before it is shown. Row taps check
 * AppManager's isLogin() at click time and send logged-out users to LoginActivity instead, while
 * the header decides between the login prompt and user details from whether the stored user info
 * carries a token.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.ui.login.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.utils.TXDateUtil;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXSysInfoUtils;

import java.util.Date;

public class MeDialog extends Dialog {

    /**
     * Read once at the end of the constructor. Besides choosing the resource set, it is reduced to
     * either "lan" or "jin" for the skin parameter of the about page URL, so any value other than
     * "lan" yields "jin".
     */
    private final String pifu;

    public MeDialog(final Activity context) {
        // The left_dialog style is applied through the Dialog constructor, before setContentView
        // inflates the layout it will frame.
        super(context,R.style.left_dialog);
        setContentView(R.layout.dialog_me);
        // Integer arithmetic multiplies before dividing, so a 1080 px wide display gives 1080*3 =
        // 3240, then 3240/4 = 810 px for the panel, while the height fills the parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(TXSysInfoUtils.getDisplayMetrics(context).widthPixels*3/4,
                ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.rlMe).setLayoutParams(params);
        // Tapping outside the window or pressing back cancels the dialog without any of the row
        // handlers running.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        ImageView ivHead = findViewById(R.id.imgHead);
        // The name and avatar share the same routing: logged-in users go to
        // AccountSettingActivity, others to LoginActivity, and the dialog closes after either
        // start.
        findViewById(R.id.tvUserName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppManager.getInstance().isLogin()) {
                    getContext().startActivity(new Intent(getContext(),AccountSettingActivity.class));
                }else {
                    getContext().startActivity(new Intent(getContext(),LoginActivity.class));
                }
                dismiss();
            }
        });
        findViewById(R.id.imgHead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppManager.getInstance().isLogin()) {
                    getContext().startActivity(new Intent(getContext(),AccountSettingActivity.class));
                }else {
                    getContext().startActivity(new Intent(getContext(),LoginActivity.class));
                }
                dismiss();
            }
        });
        // These two targets only close the dialog and open nothing.
        findViewById(R.id.viewEmpty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Unlike the neighbouring rows, this handler never calls dismiss, so the dialog is not
        // closed when the favourites or login screen starts.
        findViewById(R.id.btnShoucang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppManager.getInstance().isLogin()) {
                    getContext().startActivity(new Intent(getContext(),FavListActivity.class));
                }else {
                    getContext().startActivity(new Intent(getContext(),LoginActivity.class));
                }
            }
        });

        // Here dismiss runs before the login check, so the dialog closes whichever of the two
        // screens opens.
        findViewById(R.id.btnXiaoxi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (AppManager.getInstance().isLogin()) {
                    getContext().startActivity(new Intent(getContext(), MessageListActivity.class));
                }else {
                    getContext().startActivity(new Intent(getContext(),LoginActivity.class));
                }
            }
        });

        // Settings opens with no login check.
        findViewById(R.id.btnShezhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                getContext().startActivity(new Intent(getContext(),SettingActivity.class));
            }
        });

        findViewById(R.id.btnWenda).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (AppManager.getInstance().isLogin()) {
                    getContext().startActivity(new Intent(getContext(),QuestionListActivity.class));
                }else {
                    getContext().startActivity(new Intent(getContext(),LoginActivity.class));
                }
            }
        });

        // This row only dismisses the dialog; no further action is started here.
        findViewById(R.id.btnFenxian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Starts the page through the constructor's Activity rather than getContext(). The URL
        // appends id=3 and a skin value from pifu: a stored "lan" gives ...id=3&skin=lan, and
        // anything else gives skin=jin. pifu is read only on click, after the constructor has
        // assigned it.
        findViewById(R.id.btnGuanyu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Intent intent = new Intent(context,AboutPingTaiActivity.class);
                intent.putExtra("from","about_app");
                intent.putExtra("webUrl", Constants.URL_WEB+"id=3&skin="+(pifu.equals("lan")?"lan":"jin"));
                context.startActivity(intent);
            }
        });
        // tvLogin is visible only in the logged-out state set below, and it always opens
        // LoginActivity.
        findViewById(R.id.tvLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                getContext().startActivity(new Intent(getContext(),LoginActivity.class));
            }
        });
        TextView tvUserName = findViewById(R.id.tvUserName);
        TextView tvVip = findViewById(R.id.tvVip);
        // The header uses its own login test, user info present with a non-empty token, which is
        // separate from the isLogin() call used by the click handlers.
        if (AppManager.getInstance().getUserInfo()!=null&&!TextUtils.isEmpty(AppManager.getInstance().getUserInfo().token)) {
            findViewById(R.id.tvLogin).setVisibility(View.GONE);
            findViewById(R.id.llUserInfo).setVisibility(View.VISIBLE);
            // An empty username falls back to the phone field, so a user with no username still
            // gets a label.
            if (TextUtils.isEmpty(AppManager.getInstance().getUserInfo().username)) {
                tvUserName.setText(AppManager.getInstance().getUserInfo().phone);
            }else {
                tvUserName.setText(AppManager.getInstance().getUserInfo().username);
            }
            // Only the exact string "1" marks VIP; calling equals on the literal also lets a null
            // is_vip fall to the non-VIP branch. In the expiry line, end_vip is multiplied by
            // 1000L, so the product is a long: 1,700,000,000 s becomes 1,700,000,000,000 ms
            // instead of wrapping as int arithmetic would. It is then formatted as yyyy/MM/dd
            // after the vip_end text.
            if ("1".equals(AppManager.getInstance().getUserInfo().is_vip)) {
                tvVip.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.vip,0,0,0);
                // end_vip is in seconds
                tvVip.setText(getContext().getResources().getString(R.string.vip_end)+ TXDateUtil.date2Str(new Date(AppManager.getInstance().getUserInfo().end_vip*1000L),"yyyy/MM/dd"));
            }else {
                tvVip.setText(getContext().getResources().getString(R.string.weikaitong));
                tvVip.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.vip_n,0,0,0);
            }
            // The VIP line opens account settings with no login check and without dismissing the
            // dialog.
            tvVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getContext().startActivity(new Intent(getContext(),AccountSettingActivity.class));
                }
            });
            // The default head image covers loading, an empty URI and a failed load. Memory and
            // disk caching are on, RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, and
            // IN_SAMPLE_INT decodes at an integer subsampling factor.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.head_default)
                    .showImageForEmptyUri(R.mipmap.head_default).showImageOnFail(R.mipmap.head_default).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .displayer(new SimpleBitmapDisplayer()).build();
            // The image loads asynchronously into ivHead; a null or empty head URL shows the
            // default image set in the options above.
            ImageLoader.getInstance().displayImage(AppManager.getInstance().getUserInfo().head,ivHead,options);
        }else {
            // In the logged-out state only the login prompt shows, and the avatar keeps whatever
            // the layout gives it.
            findViewById(R.id.tvLogin).setVisibility(View.VISIBLE);
            findViewById(R.id.llUserInfo).setVisibility(View.GONE);
        }
        // An absent preference yields "lan", so a first run takes the lan branch below.
        pifu = TXShareFileUtil.getInstance().getString("pifu","lan");
        // The lan branch uses white text and divider, bg_vip2, and the plain icons with arrow2.
        // Every other value uses the c777572 text colour, the color_283f77 divider, bg_vip, and
        // the icons suffixed 1 with arrow_skin_1. A view changed in one branch should also be set
        // in the other, or it keeps its layout value under that setting.
        if (pifu.equals("lan")) {
            findViewById(R.id.rlMe).setBackgroundResource(R.mipmap.bg_wode);
            ((TextView)findViewById(R.id.btnBack)).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fanhui1,0,0,0);
            ((TextView)findViewById(R.id.btnBack)).setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            ((TextView)findViewById(R.id.btnShoucang)).setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            ((TextView)findViewById(R.id.btnXiaoxi)).setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            ((TextView)findViewById(R.id.btnShezhi)).setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            ((TextView)findViewById(R.id.btnWenda)).setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            ((TextView)findViewById(R.id.btnFenxian)).setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            ((TextView)findViewById(R.id.btnDianzan)).setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            ((TextView)findViewById(R.id.btnGuanyu)).setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            ((TextView)findViewById(R.id.tvLogin)).setTextColor(ContextCompat.getColor(getContext(),R.color.white));
            findViewById(R.id.viewLine).setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
            findViewById(R.id.bgVip).setBackgroundResource(R.drawable.bg_vip2);
            ((TextView)findViewById(R.id.btnShoucang)).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shoucang,0,R.mipmap.arrow2,0);
            ((TextView)findViewById(R.id.btnXiaoxi)).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.xiaoxi,0,R.mipmap.arrow2,0);
            ((TextView)findViewById(R.id.btnShezhi)).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shezhi,0,R.mipmap.arrow2,0);
            ((TextView)findViewById(R.id.btnWenda)).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wenda,0,R.mipmap.arrow2,0);
            ((TextView)findViewById(R.id.btnFenxian)).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fenxiang,0,R.mipmap.arrow2,0);
            ((TextView)findViewById(R.id.btnDianzan)).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dianzan,0,R.mipmap.arrow2,0);
            ((TextView)findViewById(R.id.btnGuanyu)).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.guanyu,0,R.mipmap.arrow2,0);
        }else {
            findViewById(R.id.bgVip).setBackgroundResource(R.drawable.bg_vip);
            findViewById(R.id.viewLine).setBackgroundColor(ContextCompat.getColor(getContext(),R.color.color_283f77));
            // Here the panel background is a drawable, while the lan branch uses a mipmap.
            findViewById(R.id.rlMe).setBackgroundResource(R.drawable.bg_wode);
            ((TextView)findViewById(R.id.btnBack)).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fanhui2,0,0,0);
            ((TextView)findViewById(R.id.btnBack)).setTextColor(ContextCompat.getColor(getContext(),R.color.c777572));
            ((TextView)findViewById(R.id.tvLogin)).setTextColor(ContextCompat.getColor(getContext(),R.color.c777572));
            ((TextView)findViewById(R.id.btnShoucang)).setTextColor(ContextCompat.getColor(getContext(),R.color.c777572));
            ((TextView)findViewById(R.id.btnXiaoxi)).setTextColor(ContextCompat.getColor(getContext(),R.color.c777572));
            ((TextView)findViewById(R.id.btnShezhi)).setTextColor(ContextCompat.getColor(getContext(),R.color.c777572));
            ((TextView)findViewById(R.id.btnWenda)).setTextColor(ContextCompat.getColor(getContext(),R.color.c777572));
            ((TextView)findViewById(R.id.btnFenxian)).setTextColor(ContextCompat.getColor(getContext(),R.color.c777572));
            ((TextView)findViewById(R.id.btnDianzan)).setTextColor(ContextCompat.getColor(getContext(),R.color.c777572));
            ((TextView)findViewById(R.id.btnGuanyu)).setTextColor(ContextCompat.getColor(getContext(),R.color.c777572));
            ((TextView)findViewById(R.id.btnShoucang)).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shoucang1,0,R.mipmap.arrow_skin_1,0);
            ((TextView)findViewById(R.id.btnXiaoxi)).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.xiaoxi1,0,R.mipmap.arrow_skin_1,0);
            ((TextView)findViewById(R.id.btnShezhi)).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shezhi1,0,R.mipmap.arrow_skin_1,0);
            ((TextView)findViewById(R.id.btnWenda)).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wenda1,0,R.mipmap.arrow_skin_1,0);
            ((TextView)findViewById(R.id.btnFenxian)).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fenxiang1,0,R.mipmap.arrow_skin_1,0);
            ((TextView)findViewById(R.id.btnDianzan)).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dianzan1,0,R.mipmap.arrow_skin_1,0);
            ((TextView)findViewById(R.id.btnGuanyu)).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.guanyu1,0,R.mipmap.arrow_skin_1,0);

        }

    }
}
