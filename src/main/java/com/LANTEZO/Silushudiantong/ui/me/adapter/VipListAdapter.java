/*
 * Supplies the rows for a list of VIP entries shown in VipListActivity. setData replaces the list
 * and tells the attached list view to redraw, while getCount and getItem treat a list that was
 * never set as empty. getView inflates item_vip only when no recycled row is passed in, and caches
 * the row's text views in a ViewHolder kept as the view's tag.
 */
package com.LANTEZO.Silushudiantong.ui.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.VipListBean;
import com.LANTEZO.Silushudiantong.ui.me.VipListActivity;

import java.util.ArrayList;

public class VipListAdapter extends BaseAdapter {
    private ArrayList<VipListBean.Vip> dataList;
    private VipListActivity context;

    public VipListAdapter(VipListActivity context){
        this.context = context;
    }

    /**
     * The list is kept by reference rather than copied, so later changes to it show up only after
     * another setData or notify call.
     */
    public void setData(ArrayList<VipListBean.Vip> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (dataList!=null){
        return dataList.size();
        }
        return 0;
    }

    @Override
    public VipListBean.Vip getItem(int position) {
        if (dataList!=null){
          return dataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        VipListBean.Vip bean = dataList.get(position);
        if(convertView==null){
            holder = new ViewHolder();
            convertView =  LayoutInflater.from(context).inflate(R.layout.item_vip,null);
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.tvOpen = convertView.findViewById(R.id.tvOpen);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // The label is the title, a space, the fullwidth currency sign U+FFE5 and the price, so
        // title "Month" with price 30 shows as "Month ￥30".
        holder.tvTitle.setText(bean.title + " \uffe5"+bean.price);
        return convertView;
    }

    public class ViewHolder{
        private TextView tvTitle,tvOpen;
    }
}
