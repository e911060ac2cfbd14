/*
 * A one-step guide dialog that shows image1 while the "yindao5" flag is unset. Tapping the image
 * hides it, records the flag and dismisses the dialog. It has no language branch, so the image
 * comes from the layout.
 */
package com.LANTEZO.Silushudiantong.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.LANTEZO.Silushudiantong.R;
import com.tincent.android.utils.AndroidUtil;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

public class Yindao5Dialog extends Dialog implements View.OnClickListener {


    public Yindao5Dialog(Activity act) {
        super(act, R.style.yindao_dialog);
        // Touches outside do not close it; only a tap on the image does.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_yindao5);
        // The top padding is the status-bar height plus 40dp.
        findViewById(R.id.llRootView).setPadding(0,
                ImmersionBar.getStatusBarHeight(act) + AndroidUtil.dip2px(act, 40.0F), 0, 0);


        // When the flag is already set, visibility is left as the layout defines it.
        if (!TXShareFileUtil.getInstance().getBoolean("yindao5", false)) {
            findViewById(R.id.image1).setVisibility(View.VISIBLE);
        }


        findViewById(R.id.image1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The image is hidden and the flag recorded before the dialog is dismissed.
                findViewById(R.id.image1).setVisibility(View.GONE);
                TXShareFileUtil.getInstance().putBoolean("yindao5", true);
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }


}
