package com.LANTEZO.Silushudiantong.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.tincent.android.utils.TXShareFileUtil;

/**
 * The registration agreement. The caller sets the two buttons: cancel leaves the register screen,
 * OK lets the user go on. Outside touches and back are ignored, so one of them must be chosen.
 */
public class RegisterXieyiDialog extends Dialog {

    /**
     * Neither button is wired here. Because back and outside touches are ignored, the caller must
     * make a button dismiss the dialog, or it cannot be closed.
     */
    public RegisterXieyiDialog(Activity activity) {
        super(activity, R.style.alert_dialog);
        setContentView(R.layout.dialog_register_xieyi);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        // The agreement text takes two format arguments, filled in this order with xieyi1 and
        // xieyi2.
        tvContent.setText(String.format(activity.getResources().getString(R.string.dlg_xieyi_content),
                activity.getResources().getString(R.string.xieyi1), activity.getResources().getString(R.string.xieyi2)));
        //皮肤
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_edit_skin_1);
            tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
            tvContent.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        } else {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_edit_skin_3);
            tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.color_B2BBCC));
            tvContent.setTextColor(ContextCompat.getColor(activity, R.color.color_B2BBCC));
        }
    }
}
