/*
 * A dialog whose single OK button only dismisses it; its background and text colour follow the
 * pifu skin preference read when it is built.
 */
package com.LANTEZO.Silushudiantong.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.tincent.android.utils.TXShareFileUtil;

/**
 * Tells the user that the device has no network connection. BaseActivity shows it on resume while
 * offline; OK only closes it.
 */
public class NoNetworkDialog extends Dialog {

    /**
     * Needs an Activity, which also resolves the colours.
     */
    public NoNetworkDialog(Activity activity) {
        super(activity, R.style.alert_dialog);
        setContentView(R.layout.dialog_no_network);
        TextView tvContent = findViewById(R.id.tvContent);
        //皮肤
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            // "lan" or no saved value picks the light background and dark text; any other value
            // picks the dark skin.
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_edit_skin_1);
            tvContent.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        } else {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_edit_skin_3);
            tvContent.setTextColor(ContextCompat.getColor(activity, R.color.color_B2BBCC));
        }
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
