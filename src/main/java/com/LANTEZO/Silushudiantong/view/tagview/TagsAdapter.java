package com.LANTEZO.Silushudiantong.view.tagview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the tag views of a TagCloudView. notifyDataSetChanged makes the cloud rebuild them.
 */
public abstract class TagsAdapter {
    /**
     * Set by the TagCloudView this adapter is attached to.
     */
    Runnable onDataSetChange;

    /**
     * Read again on every rebuild.
     */
    public abstract int getCount();

    public abstract View getView(Context context, int position, ViewGroup parent);

    /**
     * Colours a tag; themeColor goes from the light colour (back of the cloud) to the dark one
     * (front).
     */
    public abstract void onThemeColorChanged(View view, int themeColor);

    /**
     * Does nothing until a TagCloudView has taken this adapter.
     */
    public final void notifyDataSetChanged() {
        if (onDataSetChange != null) {
            onDataSetChange.run();
        }
    }
}
