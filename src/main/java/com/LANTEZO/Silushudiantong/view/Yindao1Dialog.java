/*
 * A guide dialog that shows one of two full-screen hint images, chosen by two stored flags, and
 * steps through them on tap. With "yindao1" unset, image1 shows; tapping it records "yindao1" and
 * swaps in image2. Tapping image2 records "yindao11" and closes the dialog. The app language picks
 * the image resources before visibility is decided.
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

public class Yindao1Dialog extends Dialog implements View.OnClickListener {


    public Yindao1Dialog(Activity act) {
        super(act, R.style.yindao_dialog);
        // Touches outside do not close it, so only tapping through the images dismisses the
        // dialog.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_yindao1);
        // Top padding is a fixed 40dp with no status-bar height added, unlike the other guide
        // dialogs.
        findViewById(R.id.llRootView).setPadding(0, AndroidUtil.dip2px(act, 40.0F), 0, 0);
        // Only the exact value "zh" selects the Chinese images; any other language gets the
        // alternative set.
        if (AppManager.getInstance().getLanguage().equals("zh")) {
            ((ImageView) findViewById(R.id.image1)).setImageResource(R.mipmap.chaxunshuyu);
            ((ImageView) findViewById(R.id.image2)).setImageResource(R.mipmap.huadonghot);
        } else {
            ((ImageView) findViewById(R.id.image1)).setImageResource(R.mipmap.cl_hot);
            ((ImageView) findViewById(R.id.image2)).setImageResource(R.mipmap.hotwords);
        }

        // When both flags are already set, neither branch runs, so the layout's own visibility is
        // left in place.
        if (!TXShareFileUtil.getInstance().getBoolean("yindao1", false)) {
            findViewById(R.id.image1).setVisibility(View.VISIBLE);
            findViewById(R.id.image2).setVisibility(View.GONE);
        } else {
            if (!TXShareFileUtil.getInstance().getBoolean("yindao11", false)) {
                findViewById(R.id.image1).setVisibility(View.GONE);
                findViewById(R.id.image2).setVisibility(View.VISIBLE);
            }
        }


        // Recording the first flag here means a dialog opened later starts directly at image2.
        findViewById(R.id.image1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(R.id.image1).setVisibility(View.GONE);
                findViewById(R.id.image2).setVisibility(View.VISIBLE);
                TXShareFileUtil.getInstance().putBoolean("yindao1", true);
            }
        });
        findViewById(R.id.image2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TXShareFileUtil.getInstance().putBoolean("yindao11", true);
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }


}
