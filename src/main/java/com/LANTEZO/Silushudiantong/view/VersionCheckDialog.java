/*
 * Non-cancellable dialog that reports an available version from a VersionListBean.VersionBean and
 * offers a download. It must be opened with show(version) rather than plain show(), since both
 * button handlers read versionBean and only that method sets it. When is_force is 1, either button
 * finishes the hosting activity after dismissing; OK then also opens down_url, if it is not empty,
 * through an ACTION_VIEW intent. Colours follow the "pifu" value read on each show.
 */
package com.LANTEZO.Silushudiantong.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.VersionListBean;
import com.tincent.android.utils.TXShareFileUtil;

public class VersionCheckDialog extends Dialog {

    /**
     * Hosting activity, used to read resources, to finish it on a forced update and to start the
     * download intent.
     */
    private Activity activity;
    private final Button btnOk;
    private final Button btnClose;
    private final TextView tvVersion;
    private final TextView tvVersionDes;
    private VersionListBean.VersionBean versionBean;

    public VersionCheckDialog(Activity activity) {
        super(activity, R.style.alert_dialog);
        this.activity = activity;
        setContentView(R.layout.dialog_version_check);

        tvVersion = findViewById(R.id.tvVersion);
        tvVersionDes = findViewById(R.id.tvVersionDes);
        btnClose = findViewById(R.id.btnClose);
        btnOk = findViewById(R.id.btnOk);
        // Neither outside taps nor back dismiss it, so the two buttons are the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VersionCheckDialog.this.dismiss();
                // An is_force of 1 closes the hosting activity as well; any other value only
                // dismisses the dialog.
                if (versionBean.is_force == 1) {
                    activity.finish();
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VersionCheckDialog.this.dismiss();
                // On a forced update finish() is requested first, but the download intent below is
                // still started from the same activity.
                if (versionBean.is_force == 1) {
                    activity.finish();
                }
                // A null or empty down_url opens nothing; otherwise ACTION_VIEW hands the parsed
                // URI to whichever app handles it.
                if (!TextUtils.isEmpty(versionBean.down_url)) {
                    Uri uri = Uri.parse(versionBean.down_url);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
            }
        });
    }

    public void show(VersionListBean.VersionBean version) {
        // versionBean is assigned right after showing, before any button can be pressed; the title
        // comes from a fixed string resource, not from the bean.
        show();
        versionBean = version;
        tvVersion.setText(activity.getResources().getString(R.string.banbenjiance));
        tvVersionDes.setText(version.describe);
        //皮肤
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_edit_skin_1);
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_e5e5e5));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_e5e5e5));
            tvVersion.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
            tvVersionDes.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
            btnClose.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
            btnOk.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        } else {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_edit_skin_3);
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_344358));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_344358));
            tvVersion.setTextColor(ContextCompat.getColor(getContext(), R.color.color_B2BBCC));
            tvVersionDes.setTextColor(ContextCompat.getColor(getContext(), R.color.color_B2BBCC));
            btnClose.setTextColor(ContextCompat.getColor(getContext(), R.color.color_B2BBCC));
            btnOk.setTextColor(ContextCompat.getColor(getContext(), R.color.color_B2BBCC));
        }
    }
}
