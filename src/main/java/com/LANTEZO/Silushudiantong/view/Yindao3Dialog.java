/*
 * A one-step guide dialog that shows a single hint image until it is tapped. The tap hides the
 * image, records the "yindao3" flag and closes the dialog. The app language picks the Chinese
 * image only for the exact value "zh".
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

public class Yindao3Dialog extends Dialog implements View.OnClickListener {


    public Yindao3Dialog(Activity act) {
        super(act, R.style.yindao_dialog);
        // Touches outside do not close it; only a tap on the image does.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_yindao3);
        findViewById(R.id.llRootView).setPadding(0,
                ImmersionBar.getStatusBarHeight(act) + AndroidUtil.dip2px(act, 40.0F), 0, 0);
        if (AppManager.getInstance().getLanguage().equals("zh")) {
            ((ImageView) findViewById(R.id.image1)).setImageResource(R.mipmap.setxianshiyuzhong);
        } else {
            ((ImageView) findViewById(R.id.image1)).setImageResource(R.mipmap.setxianshiyuzhong_en);

        }

        // When the flag is already set, visibility is left as the layout defines it.
        if (!TXShareFileUtil.getInstance().getBoolean("yindao3", false)) {
            findViewById(R.id.image1).setVisibility(View.VISIBLE);
        }


        findViewById(R.id.image1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The image is hidden and the flag recorded before the dialog is dismissed.
                findViewById(R.id.image1).setVisibility(View.GONE);
                TXShareFileUtil.getInstance().putBoolean("yindao3", true);
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }


}
