/*
 * Dismissable dialog that shows a version's title and description, with one close button. Each
 * call to show(version) fills the two text views from the bean, then sets the background, the
 * divider lines and the text colours from one of two resource sets, chosen by whether the "pifu"
 * value equals "lan".
 */
package com.LANTEZO.Silushudiantong.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.VersionListBean;
import com.LANTEZO.Silushudiantong.model.VipListBean;
import com.tincent.android.utils.TXShareFileUtil;

public class VersionDialog extends Dialog {

    private final TextView tvVersion;
    private final TextView tvVersionDes;
    private final Button btnClose;
    private VipListBean.Vip vip;
    public static String type="wx";

    public VersionDialog(Activity activity) {
        super(activity, R.style.alert_dialog);
        setContentView(R.layout.dialog_version);

        tvVersion = findViewById(R.id.tvVersion);
        tvVersionDes = findViewById(R.id.tvVersionDes);
        btnClose = findViewById(R.id.btnClose);
        // Unlike VersionCheckDialog, an outside tap dismisses it, and back keeps the Dialog
        // default.
        setCanceledOnTouchOutside(true);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VersionDialog.this.dismiss();
            }
        });
    }

    public void show(VersionListBean.VersionBean version) {
        // The dialog is shown first and then filled; each call overwrites the texts, so one
        // instance can be reused for different versions.
        show();
        tvVersion.setText(version.title);
        tvVersionDes.setText(version.describe);
        // "lan" selects the first resource set and any other value the second, the same pairs
        // VersionCheckDialog uses.
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_edit_skin_1);
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_e5e5e5));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_e5e5e5));
            tvVersion.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
            tvVersionDes.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
            btnClose.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        } else {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_edit_skin_3);
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_344358));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_344358));
            tvVersion.setTextColor(ContextCompat.getColor(getContext(), R.color.color_B2BBCC));
            tvVersionDes.setTextColor(ContextCompat.getColor(getContext(), R.color.color_B2BBCC));
            btnClose.setTextColor(ContextCompat.getColor(getContext(), R.color.color_B2BBCC));
        }
    }
}
