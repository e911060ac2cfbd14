/*
 * Lists Language1 entries as single text rows in item_dialog_level4 and highlights the row whose
 * position equals currentIndex. Callers push a new list with setDataList and move the highlight
 * with setCurrentIndex, and both redraw the list. Colours come from one of two palettes chosen by
 * the stored "pifu" value, with "lan" as the default.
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

public class DialogClass1ListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater=null;
    private ArrayList<ClassListBean.Language1> dataList=new ArrayList<>();

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }
	public void setDataList(ArrayList<ClassListBean.Language1> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

    /**
     * Defaults to 0, so the first row shows as selected until a caller sets otherwise; an index
     * outside the list matches no row, leaving nothing highlighted.
     */
    private int currentIndex=0;
	public DialogClass1ListAdapter(Context  context){   
		this.context=context;
		inflater= LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return dataList!=null&&dataList.size()>0?dataList.size():0;
	}

	@Override
	public ClassListBean.Language1 getItem(int position) {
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
		// Recycled rows keep their holder in the tag, which is why each branch below sets both
		// background and text colour: a row that was highlighted before reuse is fully reset.
		if (convertView == null) {   
			viewHolder = new ViewHolder();   
			convertView = inflater.inflate(R.layout.item_dialog_level4, null);
			viewHolder.tvContent = convertView.findViewById(R.id.tvContent);
			convertView.setTag(viewHolder);   
		} else{   
			viewHolder = (ViewHolder) convertView.getTag();   
		} 
		viewHolder.tvContent.setText(getItem(position).content);
        // Read on every bind, so a change to the stored value shows after the next redraw.
        if(TXShareFileUtil.getInstance().getString("pifu","lan").equals("lan")) {
            if (currentIndex == position) {
                viewHolder.tvContent.setBackgroundResource(R.color.color_ffe5e5e5);
                viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            } else {
                viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.colorPrimaryLight));
                viewHolder.tvContent.setBackgroundResource(R.color.white);
            }
        }else{
            // Outside "lan", unselected rows go transparent so the container shows through, while
            // the selected row gets a colorPrimaryLight1 fill and C4A774 text.
            if (currentIndex == position) {
                viewHolder.tvContent.setBackgroundResource(R.color.colorPrimaryLight1);
                viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.color_C4A774));
            } else {
                viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.color_A9A9A9));
                viewHolder.tvContent.setBackgroundResource(R.color.transparent);
            }
        }
		return convertView;   
	}   
}
