/*
 * Shows hot-word entries as tags, inflating one tag_item_view per entry and filling its tvTag text
 * with the entry's content. The tag view learns how many tags to draw from getCount. setDataStr
 * swaps in a new list and triggers a redraw. Popularity is a fixed bucket of the position, and a
 * theme change recolours the view and resets its text size to 14.
 */
package com.LANTEZO.Silushudiantong.ui.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.HotWordListBean;
import com.LANTEZO.Silushudiantong.view.tagview.TagsAdapter;

import java.util.ArrayList;

public class ViewTagsAdapter extends TagsAdapter {

    private Context context;
    /**
     * The list passed to setDataStr is held as is, not copied, so later changes to it by the
     * caller show on the next redraw.
     */
    private ArrayList<HotWordListBean.HotWordList> dataStr;

    public ViewTagsAdapter(Context context) {
        dataStr = new ArrayList<>();
        this.context = context;
    }

    public void setDataStr(ArrayList<HotWordListBean.HotWordList> dataStr) {
        this.dataStr = dataStr;
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list counts as zero tags, so getView and getItem are never asked for a position.
        return dataStr != null ? dataStr.size() : 0;
    }

    public View getView(Context context, final int position, ViewGroup parent) {
        // The parent only supplies layout params, since attachToRoot is false and the view is not
        // attached here.
        View view = LayoutInflater.from(context).inflate(R.layout.tag_item_view, parent,false);
        TextView tvTag = view.findViewById(R.id.tvTag);
        tvTag.setText(dataStr.get(position).content);
        return view;
    }

    public HotWordListBean.HotWordList getItem(int index) {
        return dataStr.get(index);
    }

    public int getPopularity(int position) {
        // Integer division puts positions into runs of seven: 0–6 give 0, 7–13 give 1, and
        // position 15 gives 2.
        return position / 7;
    }

    public void onThemeColorChanged(View view, int themeColor) {
        TextView tvTag = (TextView) view;
        tvTag.setTextColor(themeColor);
        tvTag.setTextSize(14f);
    }
}
