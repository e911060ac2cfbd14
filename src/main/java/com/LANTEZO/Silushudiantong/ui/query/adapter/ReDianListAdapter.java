/*
 * Feeds a list view with hot-news rows, each showing a title, a label, a read count with a suffix
 * string, and a picture loaded by Glide, up to a maximum number of rows.
 */
package com.LANTEZO.Silushudiantong.ui.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.HotNewsListBean;
import com.LANTEZO.Silushudiantong.model.HotNewsListBean.HotNews;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ReDianListAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;
    /**
     * Row cap, 3 unless setMaxCount changes it.
     */
    private int count = 3;
    private ArrayList<HotNews> dataList = new ArrayList<>();

    public ReDianListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify the list, so a new cap shows only on the next data change or redraw.
     */
    public void setMaxCount(int len) {
        this.count = len;
    }

    /**
     * Keeps the given list by reference and redraws; a null list gives zero rows.
     */
    public void setDataList(ArrayList<HotNewsListBean.HotNews> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null or empty data gives zero rows. With a cap of 3, five items show 3 rows and two
        // items show 2.
        if (dataList != null && dataList.size() > 0) {
            // never report more rows than there are items
            return Math.min(count, dataList.size());
        }
        return 0;
    }

    @Override
    public HotNews getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only new rows are inflated and get their views cached in a ViewHolder tag; recycled rows
        // reuse that holder and only receive fresh data.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_redian, null);
            holder.imgNews = convertView.findViewById(R.id.imgNews);
            holder.tvContent = convertView.findViewById(R.id.tvContent);
            holder.tvLable = convertView.findViewById(R.id.tvLable);
            holder.tvViewCount =convertView.findViewById(R.id.tvViewCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvContent.setText(getItem(position).title);
        holder.tvLable.setText(getItem(position).label);
        // The read count and the resource string are joined with no separator.
        holder.tvViewCount.setText(getItem(position).readNum+context.getResources().getString(R.string.kanguo));
        // The default picture shows while the image loads.
        Glide.with(context).load(getItem(position).pic).placeholder(R.mipmap.default_pic).into(holder.imgNews);
        return convertView;
    }


    private class ViewHolder {
        private ImageView imgNews;
        private TextView tvContent;
        private TextView tvLable;
        private TextView tvViewCount;
    }
}
