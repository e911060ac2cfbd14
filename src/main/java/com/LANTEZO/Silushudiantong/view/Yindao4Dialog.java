/*
 * A three-step guide dialog driven by the flags "yindao4", "yindao41" and "yindao42", in that
 * order. The first unset flag decides whether image1, image2 or image3 is visible. Tapping image1
 * or image2 records that step's flag and moves to the next image. Tapping image3 records the last
 * flag and closes the dialog. The language value "zh" picks the Chinese resources, and any other
 * value picks the alternatives.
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

public class Yindao4Dialog extends Dialog implements View.OnClickListener {


    public Yindao4Dialog(Activity act) {
        super(act, R.style.yindao_dialog);
        // Touches outside do not close it, so only the last image's tap ends the guide.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_yindao4);
        // The top padding is the status-bar height plus 40dp.
        findViewById(R.id.llRootView).setPadding(0,
                ImmersionBar.getStatusBarHeight(act) + AndroidUtil.dip2px(act, 40.0F), 0, 0);
        if (AppManager.getInstance().getLanguage().equals("zh")) {
            ((ImageView) findViewById(R.id.image1)).setImageResource(R.mipmap.shuyu);
            ((ImageView) findViewById(R.id.image2)).setImageResource(R.mipmap.gendu);
            ((ImageView) findViewById(R.id.image3)).setImageResource(R.mipmap.setxianshiyuzhong);
        } else {
            ((ImageView) findViewById(R.id.image1)).setImageResource(R.mipmap.shuyu_en);
            ((ImageView) findViewById(R.id.image2)).setImageResource(R.mipmap.gendu_en);
            ((ImageView) findViewById(R.id.image3)).setImageResource(R.mipmap.setxianshiyuzhong_en);

        }

        // The flags are checked in step order. For example, with "yindao4" set and "yindao41"
        // unset, only image2 shows.
        if (!TXShareFileUtil.getInstance().getBoolean("yindao4", false)) {
            findViewById(R.id.image1).setVisibility(View.VISIBLE);
            findViewById(R.id.image2).setVisibility(View.GONE);
            findViewById(R.id.image3).setVisibility(View.GONE);
        } else {
            if (!TXShareFileUtil.getInstance().getBoolean("yindao41", false)) {
                findViewById(R.id.image1).setVisibility(View.GONE);
                findViewById(R.id.image2).setVisibility(View.VISIBLE);
                findViewById(R.id.image3).setVisibility(View.GONE);
            } else if (!TXShareFileUtil.getInstance().getBoolean("yindao42", false)) {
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
                // Recording this flag makes a dialog opened later start at image2.
                TXShareFileUtil.getInstance().putBoolean("yindao4", true);
            }
        });
        findViewById(R.id.image2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(R.id.image1).setVisibility(View.GONE);
                findViewById(R.id.image2).setVisibility(View.GONE);
                findViewById(R.id.image3).setVisibility(View.VISIBLE);
                // Recording this flag makes a dialog opened later start at image3.
                TXShareFileUtil.getInstance().putBoolean("yindao41", true);
            }
        });
        findViewById(R.id.image3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The last flag is recorded before dismissing, so all three steps count as seen.
                TXShareFileUtil.getInstance().putBoolean("yindao42", true);
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }


}
