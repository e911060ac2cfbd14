/*
 * Base for a list or grid whose rows all come from one layout. Count and items come straight from
 * mDatas, and the position serves as the id. getView hands row reuse to ChoosePicViewHolder and
 * then lets the subclass fill the row in convert.
 */
package com.LANTEZO.Silushudiantong.view.imagelibray;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List/grid adapter that inflates itemLayoutId once per row and binds each item through convert.
 */
public abstract class ChoosePicsAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final int mItemLayoutId;

    public ChoosePicsAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so convert must set every view it uses; otherwise a reused row shows
        // the previous item's values.
        ChoosePicViewHolder holder = ChoosePicViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ChoosePicViewHolder helper, T item);
}
