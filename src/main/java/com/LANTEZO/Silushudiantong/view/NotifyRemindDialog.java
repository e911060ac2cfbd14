/*
 * A dialog with cancel and OK buttons: cancel just closes it, while OK closes it and opens a
 * system settings screen for this app, chosen by API level. Background and text colour follow the
 * pifu skin preference read at construction.
 */
package com.LANTEZO.Silushudiantong.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.tincent.android.utils.TXShareFileUtil;

/**
 * Asks the user to turn notifications on; "去设置" opens the system's notification settings of this
 * app.
 */
public class NotifyRemindDialog extends Dialog {

    /**
     * activity is final so the anonymous OK listener can capture it for the package name and
     * startActivity.
     */
    public NotifyRemindDialog(final Activity activity) {
        super(activity, R.style.alert_dialog);
        setContentView(R.layout.dialog_notify_remind);
        TextView tvContent = findViewById(R.id.tvContent);
        //皮肤
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            // The light skin is used for "lan" or an unset preference, and the dark skin for any
            // other value.
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_edit_skin_1);
            tvContent.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        } else {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_edit_skin_3);
            tvContent.setTextColor(ContextCompat.getColor(activity, R.color.color_B2BBCC));
        }
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before leaving, so the dialog is gone when the user comes back from
                // settings.
                dismiss();
                Intent intent;
                // The per-app notification page exists from API 26 on; older systems get the app's
                // details page, which links to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                } else {
                    // The "package:" Uri names this app, so its own details page opens.
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                }
                activity.startActivity(intent);
            }
        });
    }
}
