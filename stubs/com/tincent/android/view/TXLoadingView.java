/* Stand-in replacement of the com.tincent.android framework (not served anywhere), written from the app's call sites. */
package com.tincent.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The spinner overlay that AbsActivity and AbsFragment lay over their content. */
public class TXLoadingView extends FrameLayout {

    public TXLoadingView(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /** cover: dim the content and take its touches; otherwise the content stays usable under the spinner. */
    public void show(boolean cover) {
        setBackgroundColor(cover ? 0x33000000 : Color.TRANSPARENT);
        setClickable(cover);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
