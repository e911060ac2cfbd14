/*
 * Lists Language3 entries as single text rows in item_dialog_level4 and marks the row at
 * currentIndex. The list comes from setDataList and the mark from setCurrentIndex, each followed
 * by a redraw. A stored "pifu" value, "lan" when absent, picks between a darker grey palette and a
 * transparent one.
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

public class DialogClass3ListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater=null;
    private ArrayList<ClassListBean.Language3> dataList=new ArrayList<>();

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }
	public void setDataList(ArrayList<ClassListBean.Language3> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

    /**
     * Begins at 0, marking the first row; since it is compared with each row's position, any value
     * outside the list marks none.
     */
    private int currentIndex=0;
	public DialogClass3ListAdapter(Context  context){
		this.context=context;
		inflater= LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return dataList!=null&&dataList.size()>0?dataList.size():0;
	}

	@Override
	public ClassListBean.Language3 getItem(int position) {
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
		// Fresh rows are inflated and their holder stored in the tag; recycled rows reuse it, so
		// each colour branch below sets background and text together to clear a previous mark.
		if (convertView == null) {   
			viewHolder = new ViewHolder();   
			convertView = inflater.inflate(R.layout.item_dialog_level4, null);
			viewHolder.tvContent = convertView.findViewById(R.id.tvContent);
			convertView.setTag(viewHolder);   
		} else{   
			viewHolder = (ViewHolder) convertView.getTag();   
		}
		viewHolder.tvContent.setText(getItem(position).content);
        // In "lan" unselected rows use the dddddd fill and the selected row the darker cfcfcf; for
        // example currentIndex 0 gives cfcfcf to the top row only.
        if(TXShareFileUtil.getInstance().getString("pifu","lan").equals("lan")) {
            if (currentIndex == position) {
                viewHolder.tvContent.setBackgroundResource(R.color.color_ffcfcfcf);
                viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            } else {
                viewHolder.tvContent.setBackgroundResource(R.color.color_ffdddddd);
                viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.colorPrimaryLight));
            }
        }else{
            // Outside "lan", unselected rows are transparent with A9A9A9 text and the selected row
            // gets colorPrimaryLight1 with C4A774 text.
            if (currentIndex == position) {
                viewHolder.tvContent.setBackgroundResource(R.color.colorPrimaryLight1);
                viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.color_C4A774));
            } else {
                viewHolder.tvContent.setBackgroundResource(R.color.transparent);
                viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.color_A9A9A9));
            }
        }
		return convertView;   
	}   
}
