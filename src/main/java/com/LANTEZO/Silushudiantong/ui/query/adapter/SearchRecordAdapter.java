/*
 * Feeds a list view with search results. Each row shows the result's content, with the first
 * case-insensitive match of the keyword colored, and the result's type as a label. The keyword
 * comes from setKeywords and the rows from setSearchRecordData. Colors follow the "pifu" skin
 * preference, which is read again for each row.
 */
package com.LANTEZO.Silushudiantong.ui.query.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.SearchListBean;
import com.tincent.android.utils.TXShareFileUtil;

import java.util.ArrayList;

public class SearchRecordAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Held by reference, so changes the caller makes show after the next redraw; null means no
     * rows.
     */
    private ArrayList<SearchListBean.SearchResult> searchList;
    /**
     * Starts empty until setKeywords sets it.
     */
    private String keywords = "";

    public SearchRecordAdapter(Activity context) {
        this.context = context;
    }

    /**
     * Does not redraw, so the new keyword applies only to rows drawn later, for example after the
     * next setSearchRecordData.
     */
    public void setKeywords(String key) {
        this.keywords = key;
    }

    public void setSearchRecordData(ArrayList<SearchListBean.SearchResult> searchList) {
        this.searchList = searchList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (searchList != null) {
            return searchList.size();
        }
        return 0;
    }

    @Override
    public SearchListBean.SearchResult getItem(int position) {
        // Returns null when no list is bound.
        if (searchList != null) {
            return searchList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the list directly; the list view asks only for positions below getCount, which is
        // zero while the list is null.
        SearchListBean.SearchResult result = searchList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result, null);
            holder.tvContent = convertView.findViewById(R.id.tvContent);
            holder.tvLable = convertView.findViewById(R.id.tvYuyan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The light skin uses grey text with a blue match; other skins use a brown text color and
        // a light match color.
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            holder.tvLable.setBackgroundResource(R.drawable.bg_yuyan);
            holder.tvLable.setTextColor(ContextCompat.getColor(context, R.color.c777572));
            String content = result.content.toLowerCase();
            // Matching runs on lowercased copies, and the index found there is applied to the
            // original text. For content "Hello World" and keyword "wor", index is 6 and end is 9,
            // so ranges 0–6 and 9–11 get the plain color and 6–9 gets the match color.
            if (content.contains(keywords.toLowerCase())) {
                int index = content.indexOf(keywords.toLowerCase());
                int end = keywords.length() + index;
                SpannableStringBuilder builder = new SpannableStringBuilder(result.content);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#777572")), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#205CC0")), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#777572")), end, result.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvContent.setText(builder);
            } else {
                // With no match, the whole text takes the plain color.
                SpannableStringBuilder builder = new SpannableStringBuilder(result.content);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#777572")), 0, result.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvContent.setText(builder);
            }
        } else {
            holder.tvLable.setBackgroundResource(R.drawable.bg_yuyan5);
            holder.tvLable.setTextColor(ContextCompat.getColor(context, R.color.color_3E3E3E));
            String content = result.content.toLowerCase();
            if (content.contains(keywords.toLowerCase())) {
                int index = content.indexOf(keywords.toLowerCase());
                int end = keywords.length() + index;
                SpannableStringBuilder builder = new SpannableStringBuilder(result.content);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#68583D")), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F4DEB6")), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#68583D")), end, result.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvContent.setText(builder);
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder(result.content);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#68583D")), 0, result.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvContent.setText(builder);
            }
        }
        // The label text is set after styling, in both skins.
        holder.tvLable.setText(result.type);
        return convertView;
    }

    public class ViewHolder {
        private TextView tvLable;
        private TextView tvContent;
    }
}
