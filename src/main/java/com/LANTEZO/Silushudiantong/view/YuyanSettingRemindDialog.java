package com.LANTEZO.Silushudiantong.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.tincent.android.utils.TXShareFileUtil;

import java.util.Locale;

/**
 * Tells the user that the interface language has changed. Its text is in the new language, since
 * the screen showing it still runs in the old one.
 */
public class YuyanSettingRemindDialog extends Dialog {
    private final Activity activity;
    private final TextView tvContent;
    private final Button btnOk;

    public YuyanSettingRemindDialog(Activity activity) {
        // The alert_dialog style gives this dialog its window look; the layout supplies the
        // content.
        super(activity, R.style.alert_dialog);
        this.activity = activity;
        setContentView(R.layout.dialog_yuyan_remind);
        tvContent = findViewById(R.id.tvContent);
        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(v -> dismiss());
        //皮肤
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            // The "lan" skin is also the one used when "pifu" was never stored.
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_edit_skin_1);
            tvContent.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        } else {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_edit_skin_3);
            tvContent.setTextColor(ContextCompat.getColor(activity, R.color.color_B2BBCC));
        }
    }

    /**
     * isZh: true when the language was changed to Chinese, false for English.
     */
    public void show(boolean isZh) {
        // This is a copy, so setting its locale leaves the activity's own resources in the old
        // language.
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.setLocale(isZh ? Locale.CHINESE : Locale.ENGLISH);
        // Only strings read through this context come out in the new locale.
        Context context = activity.createConfigurationContext(configuration);
        tvContent.setText(context.getString(R.string.dlg_yuyan_remind));
        // The system OK label is read the same way, so the button matches the new language too.
        btnOk.setText(context.getString(android.R.string.ok));
        show();
    }
}
