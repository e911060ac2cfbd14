/*
 * A three-step guide dialog whose current step comes from the flags "yindao2", "yindao21" and
 * "yindao22". The first unset flag decides which of image1, image2 or image3 is visible. Tapping
 * image1 or image2 records that step's flag and shows the next image. Tapping image3 records the
 * last flag and dismisses. The app language picks Chinese or alternative images before visibility
 * is decided.
 */
package com.LANTEZO.Silushudiantong.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.tincent.android.utils.AndroidUtil;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

public class Yindao2Dialog extends Dialog implements View.OnClickListener {


    public Yindao2Dialog(Activity act) {
        super(act, R.style.yindao_dialog);
        // Touches outside do not close it, so the user has to tap through the images.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_yindao2);
        // The padding adds the status-bar height to 40dp, so the hints start below the status bar.
        findViewById(R.id.llRootView).setPadding(0, ImmersionBar.getStatusBarHeight(act) + AndroidUtil.dip2px(act, 40.0F),
                0, 0);
        // Only the exact value "zh" selects the Chinese images.
        if (AppManager.getInstance().getLanguage().equals("zh")) {
            ((ImageView) findViewById(R.id.image1)).setImageResource(R.mipmap.luopanzhiyin2);
            ((ImageView) findViewById(R.id.image2)).setImageResource(R.mipmap.luopanzhiyin);
            ((ImageView) findViewById(R.id.image3)).setImageResource(R.mipmap.playv1);
        } else {
            ((ImageView) findViewById(R.id.image1)).setImageResource(R.mipmap.luopanzhiyin2_en);
            ((ImageView) findViewById(R.id.image2)).setImageResource(R.mipmap.luopanzhiyin_en);
            ((ImageView) findViewById(R.id.image3)).setImageResource(R.mipmap.playv);
        }

        // The checks run in step order, so the first unset flag decides the visible image. For
        // example, with "yindao2" set and "yindao21" unset, only image2 shows.
        if (!TXShareFileUtil.getInstance().getBoolean("yindao2", false)) {
            findViewById(R.id.image1).setVisibility(View.VISIBLE);
            findViewById(R.id.image2).setVisibility(View.GONE);
            findViewById(R.id.image3).setVisibility(View.GONE);
        } else {
            if (!TXShareFileUtil.getInstance().getBoolean("yindao21", false)) {
                findViewById(R.id.image1).setVisibility(View.GONE);
                findViewById(R.id.image2).setVisibility(View.VISIBLE);
                findViewById(R.id.image3).setVisibility(View.GONE);
            } else if (!TXShareFileUtil.getInstance().getBoolean("yindao22", false)) {
                findViewById(R.id.image1).setVisibility(View.GONE);
                findViewById(R.id.image2).setVisibility(View.GONE);
                findViewById(R.id.image3).setVisibility(View.VISIBLE);
            }
        }

        findViewById(R.id.image1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(R.id.image1).setVisibility(View.GONE);
                findViewById(R.id.image2).setVisibility(View.VISIBLE);
                findViewById(R.id.image3).setVisibility(View.GONE);
                // The flag is recorded after the swap, so a dialog opened later resumes at image2.
                TXShareFileUtil.getInstance().putBoolean("yindao2", true);
            }
        });
        findViewById(R.id.image2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(R.id.image1).setVisibility(View.GONE);
                findViewById(R.id.image2).setVisibility(View.GONE);
                findViewById(R.id.image3).setVisibility(View.VISIBLE);
                // After this flag is set, a dialog opened later starts at image3.
                TXShareFileUtil.getInstance().putBoolean("yindao21", true);
            }
        });
        findViewById(R.id.image3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The last flag is recorded before dismissing, so all three steps count as seen.
                TXShareFileUtil.getInstance().putBoolean("yindao22", true);
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }


}
