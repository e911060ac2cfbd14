package com.LANTEZO.Silushudiantong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView that the listen and compass screens scroll back to the top.
 */
public class MyScrollView extends ScrollView {

    /**
     * Only the constructor used by XML inflation is provided. It adds nothing to ScrollView.
     */
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
