/* Stand-in replacement of the com.tincent.android framework (not served anywhere), written from the app's call sites. */
package com.tincent.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** Toasts in the skin's colours: "lan" light, any other ("jin") dark. init(Context) once from the Application. */
public class TXToastUtil {

    private static final TXToastUtil instance = new TXToastUtil();
    private Context context;

    public static TXToastUtil getInstatnce() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A short toast near the bottom. */
    public void showMessage(String msg, String skin) {
        show(msg, skin, Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 12);
    }

    /** A larger, longer toast in the middle of the screen, shown over dialogs too. */
    public void showToastDialog(String msg, String skin) {
        show(msg, skin, Toast.LENGTH_LONG, Gravity.CENTER, 24);
    }

    private void show(String msg, String skin, int duration, int gravity, int padDp) {
        boolean lan = "lan".equals(skin);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(lan ? Color.WHITE : 0xFF222B3B);
        bg.setCornerRadius(AndroidUtil.dip2px(context, 6));
        bg.setStroke(1, lan ? 0xFFCCCCCC : 0xFF3E3E3E);
        TextView tv = new TextView(context);
        tv.setId(android.R.id.message);
        tv.setText(msg);
        tv.setBackground(bg);
        tv.setTextColor(lan ? 0xFF333333 : 0xFFEEEEEE);
        tv.setGravity(Gravity.CENTER);
        int pad = AndroidUtil.dip2px(context, padDp);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        Toast toast = new Toast(context);
        toast.setView(tv);
        toast.setText(msg);
        toast.setDuration(duration);
        toast.setGravity(gravity, 0, gravity == Gravity.CENTER ? 0 : AndroidUtil.dip2px(context, 64));
        toast.show();
    }
}
