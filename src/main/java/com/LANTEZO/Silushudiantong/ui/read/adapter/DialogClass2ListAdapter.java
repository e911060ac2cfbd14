/*
 * Lists Language2 entries as single text rows in item_dialog_level4, marking the row at
 * currentIndex with its own text colour and background. setDataList replaces the list and
 * setCurrentIndex moves the mark, and each triggers a redraw. The stored "pifu" value, defaulting
 * to "lan", chooses between a grey palette and a transparent one.
 */
package com.LANTEZO.Silushudiantong.ui.read.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.ClassListBean;
import com.tincent.android.utils.TXShareFileUtil;

import java.util.ArrayList;

public class DialogClass2ListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater=null;
    private ArrayList<ClassListBean.Language2> dataList=new ArrayList<>();

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }
	public void setDataList(ArrayList<ClassListBean.Language2> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

    /**
     * Starts at 0, so row 0 is marked before any call to setCurrentIndex; a negative or too large
     * index leaves every row unmarked.
     */
    private int currentIndex=0;
	public DialogClass2ListAdapter(Context  context){
		this.context=context;
		inflater= LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return dataList!=null&&dataList.size()>0?dataList.size():0;
	}

	@Override
	public ClassListBean.Language2 getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder{
		TextView tvContent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;   
		// Views are looked up only when a row is first inflated; reused rows get the holder back
		// from the tag, and both colours are reassigned below so no earlier mark survives reuse.
		if (convertView == null) {   
			viewHolder = new ViewHolder();   
			convertView = inflater.inflate(R.layout.item_dialog_level4, null);   
			viewHolder.tvContent = convertView.findViewById(R.id.tvContent);
			convertView.setTag(viewHolder);   
		} else {   
			viewHolder = (ViewHolder) convertView.getTag();   
		} 
		viewHolder.tvContent.setText(getItem(position).content);
        // In "lan", rows keep a grey e5e5e5 fill even when unselected and the selected row darkens
        // to dddddd; for example with currentIndex 2 only the third row gets dddddd.
        if(TXShareFileUtil.getInstance().getString("pifu","lan").equals("lan")) {
            if (currentIndex == position) {
                viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                viewHolder.tvContent.setBackgroundResource(R.color.color_ffdddddd);
            } else {
                viewHolder.tvContent.setBackgroundResource(R.color.color_ffe5e5e5);
                viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.colorPrimaryLight));
            }
        }else{
            // Outside "lan" the selected row takes colorPrimaryLight1 with C4A774 text and all
            // others are transparent with A9A9A9 text.
            if (currentIndex == position) {
                viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.color_C4A774));
                viewHolder.tvContent.setBackgroundResource(R.color.colorPrimaryLight1);
            } else {
                viewHolder.tvContent.setBackgroundResource(R.color.transparent);
                viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.color_A9A9A9));
            }
        }
		return convertView;   
	}   
}
