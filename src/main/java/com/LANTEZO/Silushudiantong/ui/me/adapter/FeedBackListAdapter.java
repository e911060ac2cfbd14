/*
 * Lists FeedbackListBean.Feedback entries held by FeedBackListActivity as item_feedbak rows,
 * reused through a ViewHolder stored in each row's tag. setData swaps in a new list and redraws.
 * Each bind sets the title, the creation date, a status marker, and a background and text color
 * chosen from the "pifu" preference.
 */
package com.LANTEZO.Silushudiantong.ui.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.FeedbackListBean;
import com.LANTEZO.Silushudiantong.ui.me.FeedBackListActivity;
import com.tincent.android.utils.TXDateUtil;
import com.tincent.android.utils.TXShareFileUtil;

import java.util.ArrayList;
import java.util.Date;

public class FeedBackListAdapter extends BaseAdapter {
	private FeedBackListActivity context;
	private ArrayList<FeedbackListBean.Feedback> dataList;

	public FeedBackListAdapter(FeedBackListActivity context) {
		super();
		this.context = context;
	}
	
	/**
	 * Stores the given list itself, not a copy; null shows nothing because getCount then returns
	 * 0.
	 */
	public void setData(ArrayList<FeedbackListBean.Feedback> dataList){
		this.dataList = dataList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if (this.dataList != null) {
			return this.dataList.size();
		}
		return 0;
	}

	@Override
	public FeedbackListBean.Feedback getItem(int position) {
		if (this.dataList != null) {
			return this.dataList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow entries across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackListBean.Feedback feedback= this.dataList.get(position);

		ViewHolder holder = null;
		View view = null;

		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_feedbak, null);
			holder.tvContent = view.findViewById(R.id.tvContent);
			holder.tvTime = view.findViewById(R.id.tvTime);
			holder.viewIsShow = view.findViewById(R.id.viewIsShow);			
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.tvContent.setText(feedback.title);
		// createtime is taken as seconds and multiplied by 1000L into Date milliseconds, e.g.
		// 1600000000 becomes 1600000000000.
		holder.tvTime.setText(TXDateUtil.date2Str(new Date(feedback.createtime*1000L), "yyyy-MM-dd"));
		
		// Only status 1 shows the marker; 0 or any other value hides it. This also clears a marker
		// left on a recycled row.
		if(feedback.status==1){
			holder.viewIsShow.setVisibility(View.VISIBLE);
		}else{
			holder.viewIsShow.setVisibility(View.GONE);
		}
		
		// Background and title color change together in both branches, so a recycled row takes on
		// the current skin; a missing preference counts as "lan".
		String pifu= TXShareFileUtil.getInstance().getString("pifu","lan");
	      if(pifu.equals("lan")){
	    	  view.setBackgroundResource(R.drawable.bg_edit_skin_1);
	    	  holder.tvContent.setTextColor(ContextCompat.getColor(context,R.color.colorPrimaryDark));
	      }else{
	    	  view.setBackgroundResource(R.drawable.bg_1b222a_6r);
	        	holder.tvContent.setTextColor(ContextCompat.getColor(context,R.color.color_B2BBCC));
	      }
	      
		return view;
	}
	
	public class ViewHolder {
		private TextView tvContent;
		private TextView tvTime;
		private View viewIsShow;
	}

}
