/* Stand-in replacement of the com.tincent.android framework (not served anywhere), written from the app's call sites. */
package com.tincent.android.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/** A highlighted, clickable part of a TextView's text. */
public class MyClickSpan extends ClickableSpan {

    public interface OnClick {
        void onClick(int flag);
    }

    private static final int HIGHLIGHT = 0xFF3D8BEB;
    private final View.OnClickListener listener;

    private MyClickSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(HIGHLIGHT);
        ds.setUnderlineText(false);
    }

    /** Sets text on tv; a click on keyword calls l.onClick(tv). */
    public static void setTextHighLightWithClick(TextView tv, String text, String keyword, View.OnClickListener l) {
        setTextHighLightWithClick(tv, text, new String[]{keyword}, flag -> l.onClick(tv));
    }

    /** Sets text on tv; a click on keywords[i] calls l.onClick(i). */
    public static void setTextHighLightWithClick(TextView tv, String text, String[] keywords, OnClick l) {
        SpannableString span = new SpannableString(text);
        for (int i = 0; i < keywords.length; i++) {
            int start = text.indexOf(keywords[i]);
            if (start >= 0) {
                int flag = i;
                span.setSpan(new MyClickSpan(v -> l.onClick(flag)), start, start + keywords[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(span);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
    }
}
