/*
 * Lists MessageListBean.MessageInfo entries held by MessageListActivity as item_msg rows, reused
 * through a ViewHolder kept in each row's tag. setData swaps in the list and redraws, and
 * getmessageInfos hands the same list back to the caller. Each bind sets the read marker, the
 * title, the creation date and the skin colors taken from the "pifu" preference.
 */
package com.LANTEZO.Silushudiantong.ui.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.MessageListBean;
import com.LANTEZO.Silushudiantong.ui.me.MessageListActivity;
import com.tincent.android.utils.TXDateUtil;
import com.tincent.android.utils.TXShareFileUtil;

import java.util.ArrayList;
import java.util.Date;

public class MsgListAdapter extends BaseAdapter {
	private MessageListActivity context;
	private ArrayList<MessageListBean.MessageInfo> messageInfos;

	public MsgListAdapter(MessageListActivity context) {
		super();
		this.context = context;
	}
	
	/**
	 * Keeps the caller's list reference, not a copy; null shows an empty list because getCount
	 * returns 0.
	 */
	public void setData(ArrayList<MessageListBean.MessageInfo> messageInfos){
		this.messageInfos = messageInfos;
		notifyDataSetChanged();
	}
	
	public ArrayList<MessageListBean.MessageInfo> getmessageInfos() {
		return this.messageInfos;
	}
	
	@Override
	public int getCount() {
		if (this.messageInfos != null) {
			return this.messageInfos.size();
		}
		return 0;
	}

	@Override
	public MessageListBean.MessageInfo getItem(int position) {
		if (this.messageInfos != null) {
			return this.messageInfos.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change meaning when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageListBean.MessageInfo messageInfo= this.messageInfos.get(position);

		ViewHolder holder = null;
		View view = null;

		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_msg, null);
			holder.tvContent = view.findViewById(R.id.tvContent);
			holder.tvTime = view.findViewById(R.id.tvTime);
			holder.viewIsRead = view.findViewById(R.id.viewIsRead);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// Any status other than 0 hides the marker; both branches run so a recycled row drops the
		// previous row's marker.
		if(messageInfo.status==0){//单一类型状态:0未读1已读
			holder.viewIsRead.setVisibility(View.VISIBLE);
		}else{
			holder.viewIsRead.setVisibility(View.GONE);
		}
		holder.tvContent.setText(messageInfo.title);
		// createtime is taken as seconds and multiplied by 1000L into Date milliseconds before
		// formatting, e.g. 1600000000 becomes 1600000000000.
		holder.tvTime.setText(TXDateUtil.date2Str(new Date(messageInfo.createtime*1000L), "yyyy-MM-dd"));
		// Background and title color are set in both branches so a recycled row takes on the
		// current skin; a missing preference counts as "lan".
		if(TXShareFileUtil.getInstance().getString("pifu","lan").equals("lan")){
		view.setBackgroundResource(R.mipmap.bg_fav_item);
		holder.tvContent.setTextColor(ContextCompat.getColor(context,R.color.c777572));
		}else{
			view.setBackgroundResource(R.mipmap.bg_fav_item1);
			holder.tvContent.setTextColor(ContextCompat.getColor(context,R.color.color_F4DEB6));
		}
		return view;
	}
	
	public class ViewHolder {
		private TextView tvContent;
		private TextView tvTime;
		private View viewIsRead;
	}

}
