/*
 * Lists Language4 entries in item_dialog_level4_1 rows, each with a text and a button that shows
 * only on the row at currentIndex. All buttons share the listener passed to the constructor, and
 * each button carries its row position as its tag so that listener can tell which row was pressed.
 * setDataList and setCurrentIndex change state and then redraw the list.
 */
package com.LANTEZO.Silushudiantong.ui.read.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.ClassLevel4ListBean;
import com.tincent.android.utils.TXShareFileUtil;

import java.util.ArrayList;

public class DialogLevel4ListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater=null;
    private ArrayList<ClassLevel4ListBean.Language4> dataList=new ArrayList<>();

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }
	public void setDataList(ArrayList<ClassLevel4ListBean.Language4> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

    private int currentIndex=0;
    /**
     * Shared by every row's button; it is set once in the constructor and has no setter.
     */
    private View.OnClickListener clickListener;
	public DialogLevel4ListAdapter(Context  context,View.OnClickListener  listener){
		this.context=context;
		this.clickListener=listener;
		inflater= LayoutInflater.from(this.context);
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
		Button btnOk;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;   
		if (convertView == null) {   
			viewHolder = new ViewHolder();   
			convertView = inflater.inflate(R.layout.item_dialog_level4_1, null);
			viewHolder.tvContent = convertView.findViewById(R.id.tvContent);
			viewHolder.btnOk = convertView.findViewById(R.id.btnOk);
			convertView.setTag(viewHolder);   
		} else{   
			viewHolder = (ViewHolder) convertView.getTag();   
		} 
		viewHolder.tvContent.setText(getItem(position).content);
    	// The selected row always gets F1A33C text whatever the stored "pifu" value; only
    	// unselected rows depend on it.
    	if(currentIndex==position) {
    		viewHolder.btnOk.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.color_F1A33C));
    	}else {
    		// INVISIBLE rather than GONE keeps the button's space, so the text does not shift when
    		// the selection moves.
    		viewHolder.btnOk.setVisibility(View.INVISIBLE);
            if(TXShareFileUtil.getInstance().getString("pifu","lan").equals("lan")) {
                viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            }else{
                viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.color_7C8187));
            }
    	}
		// Listener and tag are set on every bind because a recycled row's button may now stand for
		// a different position.
		viewHolder.btnOk.setOnClickListener(clickListener);
		// the listener reads the row position from the tag
		viewHolder.btnOk.setTag(position);
		return convertView;   
	}   
}
