/*
 * A dialog for writing a new feedback message. OK trims the text, shows a hint toast and stays
 * open when it is empty; otherwise it posts the text and closes at once without waiting for the
 * reply. Its look follows the pifu skin preference, read once when the dialog is built.
 */
package com.LANTEZO.Silushudiantong.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.factory.FeedBackFactory;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;

/**
 * The user writes a feedback message and sends it. The reply arrives under the URL_LIUYAN tag,
 * which the screen below (QuestionListActivity) handles.
 */
public class LiuyanDialog extends Dialog {

    public LiuyanDialog(Activity activity) {
        super(activity, R.style.alert_dialog);
        setContentView(R.layout.dialog_liuyan);
        EditText editContent = findViewById(R.id.editContent);
        TextView tvTitle = findViewById(R.id.tvTitle);
        // Read once here; "lan" or unset means the light skin, and the same value goes to the
        // toast so it matches.
        String pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");
        //皮肤
        if (pifu.equals("lan")) {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_edit_skin_1);
            tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
            editContent.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        } else {
            findViewById(R.id.llRootView).setBackgroundResource(R.drawable.bg_edit_skin_3);
            tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.color_B2BBCC));
            editContent.setTextColor(ContextCompat.getColor(activity, R.color.color_B2BBCC));
        }
        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnOk).setOnClickListener(v -> {
            String content = editContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                TXToastUtil.getInstatnce().showMessage(activity.getResources().getString(R.string.dlg_liuyan_hint), pifu);
                // Returning before dismiss keeps the dialog open so the user can type again.
                return;
            }
            // Only the content is set, with no thread id, unlike the reply sent from
            // Liuyan2Dialog.
            FeedBackFactory factory = new FeedBackFactory();
            factory.setContent(content);
            String url = factory.getUrlWithQueryString(Constants.URL_LIUYAN);
            AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_LIUYAN);
            // Closed as soon as the request is made; success and failure are handled wherever
            // URL_LIUYAN responses are received.
            dismiss();
        });
    }
}
