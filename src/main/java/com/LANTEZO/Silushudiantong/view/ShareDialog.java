/*
 * A bottom-sheet dialog with three share targets and a cancel button, all handled by its own
 * onClick. Any tap closes the sheet first; a target tap then passes its code to the
 * OnShareListener given at construction, while cancel passes nothing.
 */
package com.LANTEZO.Silushudiantong.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.tincent.android.utils.TXShareFileUtil;

/**
 * Bottom sheet for choosing where to share: 0 WeChat friend, 1 Moments, 2 QQ.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private OnShareListener onShareListener;

    public ShareDialog(Activity context, OnShareListener onShareListener) {
        super(context, R.style.bottom_dialog);
        this.onShareListener = onShareListener;
        setContentView(R.layout.dialog_share);
        // All four views, btnCancel included, get the click handler and the skin's text colour, so
        // each must be a TextView or the cast fails.
        int[] ids = {R.id.tvWx, R.id.tvWxQ, R.id.tvQQ, R.id.btnCancel};
        // "lan" or no saved preference picks the light skin; any other value picks the dark one.
        boolean lan = TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan");
        findViewById(R.id.llRootView).setBackgroundResource(lan ? R.drawable.bg_class_title : R.drawable.bg_class_title4);
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
            ((TextView) findViewById(id)).setTextColor(ContextCompat.getColor(context, lan ? R.color.colorPrimaryDark : R.color.color_B2BBCC));
        }
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A transparent window background and a full-width, wrap-height bottom layout make the
        // layout's own drawable the visible sheet.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so the listener acts with the sheet already closed.
        dismiss();
        if (v.getId() == R.id.tvWx) {
            onShareListener.share(0);
        } else if (v.getId() == R.id.tvWxQ) {
            onShareListener.share(1);
        } else if (v.getId() == R.id.tvQQ) {
            onShareListener.share(2);
        }
    }

    public interface OnShareListener {
        void share(int pos);
    }
}
