/*
 * Feeds a list view with word rows, each showing trimmed content, a type label, and play, copy,
 * share and favourite buttons. The row at position 1 gets the highlighted style and is the only
 * row whose play icon follows the isPlay flag; every other row uses the normal style. Button
 * clicks go to the hosting Activity, which must implement View.OnClickListener, and the play
 * button carries its row position as its tag.
 */
package com.LANTEZO.Silushudiantong.ui.query.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.WordListBean;

import java.util.ArrayList;

public class SearchWordAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<WordListBean.Word> searchList;
    /**
     * Affects only the play icon of the row at position 1.
     */
    private boolean isPlay = false;

    public SearchWordAdapter(Activity context) {
        this.context = context;
    }

    /**
     * Redraws so the play icon changes at once.
     */
    public void setPlay(boolean isPlay) {
        this.isPlay = isPlay;
        this.notifyDataSetChanged();
    }

    public void setSearchRecordData(ArrayList<WordListBean.Word> searchList) {
        this.searchList = searchList;
        notifyDataSetChanged();
    }

    /**
     * Returns the bound list itself, not a copy.
     */
    public ArrayList<WordListBean.Word> getSearchList() {
        return searchList;
    }

    @Override
    public int getCount() {
        if (searchList != null) {
            return searchList.size();
        }
        return 0;
    }

    @Override
    public WordListBean.Word getItem(int position) {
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
        // Reads the list directly; positions come from getCount, which is zero while the list is
        // null.
        WordListBean.Word result = searchList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_word_result, null);
            holder.tvContent = convertView.findViewById(R.id.tvContent);
            holder.tvLable = convertView.findViewById(R.id.tvYuyan);
            holder.btnPlay = convertView.findViewById(R.id.btnPlay);
            holder.btnCopy = convertView.findViewById(R.id.btnCopy);
            holder.btnShare = convertView.findViewById(R.id.btnShare);
            holder.btnFav = convertView.findViewById(R.id.btnFav);
            holder.llBtn = convertView.findViewById(R.id.llBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set every styled property, so a recycled row never keeps the look of the
        // other branch.
        if (position == 1) {
            //当前
            convertView.setBackgroundResource(R.mipmap.yuyan_c);
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.white));
            holder.tvLable.setTextColor(context.getResources().getColor(R.color.color_F0A33D));
            holder.tvLable.setBackgroundResource(R.drawable.bg_yuyan2);

            holder.btnCopy.setImageResource(R.mipmap.fuzhi_c);
            holder.btnShare.setImageResource(R.mipmap.fenxiang_c);
            holder.btnFav.setImageResource(R.mipmap.shoucang_c);
            holder.llBtn.setBackgroundResource(R.mipmap.btn_bg_c);
            // Only this highlighted branch looks at isPlay; the normal branch always uses the same
            // play icon.
            if (isPlay) {
                holder.btnPlay.setImageResource(R.mipmap.bofang);
            } else {
                holder.btnPlay.setImageResource(R.mipmap.bofang_c);
            }

        } else {

            //普通
            convertView.setBackgroundResource(R.mipmap.yuyan_n);
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.color_6F6F6F));
            holder.tvLable.setTextColor(context.getResources().getColor(R.color.color_6F6F6F));
            holder.tvLable.setBackgroundResource(R.drawable.bg_yuyan1);
            holder.btnPlay.setImageResource(R.mipmap.bofang_n);
            holder.btnCopy.setImageResource(R.mipmap.fuzhi_n);
            holder.btnShare.setImageResource(R.mipmap.fenxiang_n);
            holder.btnFav.setImageResource(R.mipmap.shoucang_n);
            holder.llBtn.setBackgroundResource(R.mipmap.btn_bg_n);
        }
        holder.tvContent.setText(result.content.trim());
        holder.tvLable.setText(result.type);
        // The cast throws ClassCastException if the Activity does not implement
        // View.OnClickListener. The same listener receives all four buttons, so it must tell them
        // apart by view.
        holder.btnPlay.setOnClickListener((View.OnClickListener) context);
        // Only the play button is tagged, with this row's position. It is set again on each bind,
        // so a recycled row carries its current position.
        holder.btnPlay.setTag(position);
        holder.btnShare.setOnClickListener((View.OnClickListener) context);
        holder.btnCopy.setOnClickListener((View.OnClickListener) context);
        holder.btnFav.setOnClickListener((View.OnClickListener) context);
        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip the lookups by id.
     */
    public class ViewHolder {
        private TextView tvLable;
        private TextView tvContent;
        private ImageButton btnPlay;
        private ImageButton btnCopy;
        private ImageButton btnShare;
        private ImageButton btnFav;
        private LinearLayout llBtn;
    }
}
