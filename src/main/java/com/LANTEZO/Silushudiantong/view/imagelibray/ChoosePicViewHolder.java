/*
 * Wraps one inflated row of ChoosePicsAdapter and caches its child views by id, so findViewById
 * runs at most once per id and row. get either reuses the holder that a recycled row keeps in its
 * tag, or inflates a new row that stores the new holder there. In both cases it updates the
 * position.
 */
package com.LANTEZO.Silushudiantong.view.imagelibray;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * View holder of one ChoosePicsAdapter row; kept in the row view's tag and reused with it.
 */
public class ChoosePicViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    private ChoosePicViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflating against the parent without attaching applies the parent's layout params, and
        // leaves attaching to the adapter view.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    static ChoosePicViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A non-null convertView must be a row made here, because its tag is cast to this holder.
        ChoosePicViewHolder holder = convertView == null
                ? new ChoosePicViewHolder(context, parent, layoutId) : (ChoosePicViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A missing id caches null, so it is looked up again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
    }

    /**
     * Loads a local image file into the view in the background.
     */
    public void setImageByUrl(int viewId, String path) {
        ImageLoader.getInstance().displayImage("file://" + path, (ImageView) getView(viewId));
    }

    public int getPosition() {
        return mPosition;
    }
}
