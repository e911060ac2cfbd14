/*
 * Shows a list of words, each with its content and its type code. The row at curPosition gets
 * F0A33D text and, while isBofang is true, a visible imgBofang icon. Callers drive it through
 * setData, setCurPosition and setBofang, each of which redraws the list. getSearchList returns the
 * same list reference that was last set.
 */
package com.LANTEZO.Silushudiantong.ui.read.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.WordListBean;

import java.util.ArrayList;

public class WordListAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<WordListBean.Word> searchList;
    /**
     * Starts at 0, so the first row is highlighted before any call to setCurPosition.
     */
    private int curPosition = 0;
    /**
     * Only affects the row at curPosition; every other row hides the icon regardless.
     */
    private boolean isBofang = false;

    public WordListAdapter(Activity context) {
        this.context = context;
    }

    public void setBofang(boolean bofang) {
        isBofang = bofang;
        notifyDataSetChanged();
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<WordListBean.Word> searchList) {
        this.searchList = searchList;
        notifyDataSetChanged();
    }

    public ArrayList<WordListBean.Word> getSearchList() {
        return searchList;
    }

    @Override
    public int getCount() {
        return searchList != null ? searchList.size() : 0;
    }

    @Override
    public WordListBean.Word getItem(int position) {
        // Null when no list has been set, though getCount then reports zero rows.
        return searchList != null ? searchList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Reads searchList directly, relying on getCount having returned a non-zero size.
        WordListBean.Word word = searchList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_word_list, null);
            viewHolder.tvContent = convertView.findViewById(R.id.tvContent);
            viewHolder.tvLable = convertView.findViewById(R.id.tvYuyan);
            viewHolder.imgBofang = convertView.findViewById(R.id.imgBofang);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The typeface is loaded from the app's assets on each bind.
        viewHolder.tvContent.setTypeface(Typeface.createFromAsset(context.getAssets(), "timesnewroman.ttf"));
        if (curPosition == position) {
            if (isBofang) {
                viewHolder.imgBofang.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgBofang.setVisibility(View.INVISIBLE);
            }
            viewHolder.tvContent.setTextColor(ContextCompat.getColor(context, R.color.color_F0A33D));
        } else {
            viewHolder.imgBofang.setVisibility(View.INVISIBLE);
            viewHolder.tvContent.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // Arabic is written right to left
        if (word.type.equals("ar")) {
            viewHolder.tvContent.setGravity(Gravity.RIGHT);
        } else {
            viewHolder.tvContent.setGravity(Gravity.LEFT);
        }
        // Content is trimmed so leading or trailing spaces do not push the text off its left or
        // right edge; the label shows the raw type code, such as "ar".
        viewHolder.tvContent.setText(word.content.trim());
        viewHolder.tvLable.setText(word.type);
        return convertView;
    }

    public class ViewHolder {
        private TextView tvContent, tvLable;
        private ImageView imgBofang;
    }
}
