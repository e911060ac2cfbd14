/*
 * Binds a flat list of Language4 entries into item_level4 rows, each showing the entry's content
 * above a divider. The row's position alone decides its look. The first three rows get larger
 * text, and the left indent of both text and divider steps from 10 to 25 to 40 dp over rows 0, 1
 * and 2 onward. setDataList swaps the backing list and redraws, and a stored "pifu" preference
 * picks the divider colour on every bind.
 */
package com.LANTEZO.Silushudiantong.ui.read.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.ClassLevel4ListBean;
import com.tincent.android.utils.AndroidUtil;
import com.tincent.android.utils.TXShareFileUtil;

import java.util.ArrayList;

public class ClassListAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater=null;
    /**
     * Starts empty and is replaced wholesale by setDataList; a null list is tolerated by getCount,
     * which then reports zero rows so getItem is not reached.
     */
    private ArrayList<ClassLevel4ListBean.Language4> dataList=new ArrayList<>();
    public void setDataList(ArrayList<ClassLevel4ListBean.Language4> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
    public ClassListAdapter(Context  context){
        this.context=context;
        inflater=LayoutInflater.from(this.context);
    }
    @Override
    public int getCount() {
        return dataList!=null&&dataList.size()>0?dataList.size():0;
    }

    @Override
    public ClassLevel4ListBean.Language4 getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder{
        TextView tvContent;
        View viewDivide;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh inflation looks up the two views; recycled rows reuse the holder kept in
        // the tag, so every property below must be set on each bind or a value from an earlier
        // position would carry over.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_level4, null);
            viewHolder.viewDivide = convertView.findViewById(R.id.viewDivide);
            viewHolder.tvContent = convertView.findViewById(R.id.tvContent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvContent.setText(getItem(position).content);
        // Rows 0 to 2 use 15 sp and all later rows 12 sp; both branches set a size so a recycled
        // row never keeps the other one.
        if(position<3){
            viewHolder.tvContent.setTextSize(15);
        }else{
            viewHolder.tvContent.setTextSize(12);
        }
        // New params are built on every bind so a recycled row takes the margins of its new
        // position; the param types assume tvContent sits in a RelativeLayout and viewDivide in a
        // LinearLayout.
        RelativeLayout.LayoutParams layoutParams=    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // A height of 1 makes the divider one pixel tall across the full width.
        LinearLayout.LayoutParams linearParams=    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // deeper levels are indented further
        if(position==0){
            layoutParams.setMargins(AndroidUtil.dip2px(context,10),0,AndroidUtil.dip2px(context,10),0);
            linearParams.setMargins(AndroidUtil.dip2px(context,10),0,AndroidUtil.dip2px(context,10),0);
        }else if(position==1){
            layoutParams.setMargins(AndroidUtil.dip2px(context,25),0,AndroidUtil.dip2px(context,10),0);
            linearParams.setMargins(AndroidUtil.dip2px(context,25),0,AndroidUtil.dip2px(context,10),0);
        }else{
            // For example row 5 gets a 40 dp left margin and the usual 10 dp right margin, the
            // same as row 2.
            layoutParams.setMargins(AndroidUtil.dip2px(context,40),0,AndroidUtil.dip2px(context,10),0);
            linearParams.setMargins(AndroidUtil.dip2px(context,40),0,AndroidUtil.dip2px(context,10),0);
        }
        viewHolder.tvContent.setLayoutParams(layoutParams);
        viewHolder.viewDivide.setLayoutParams(linearParams);
        // With no stored value the default "lan" applies, giving the e5e5e5 divider; any other
        // value gives 3E3E3E.
        if(TXShareFileUtil.getInstance().getString("pifu","lan").equals("lan")){
            viewHolder.viewDivide.setBackgroundColor(ContextCompat.getColor(context,R.color.color_e5e5e5));
        }else{
            viewHolder.viewDivide.setBackgroundColor(ContextCompat.getColor(context,R.color.color_3E3E3E));
        }
        return convertView;
    }
}
