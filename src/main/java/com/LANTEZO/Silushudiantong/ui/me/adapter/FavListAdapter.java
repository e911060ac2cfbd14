/*
 * Binds FavListBean.FavInfo entries held by FavListActivity to ListView rows, one inflated
 * item_fav row per entry, reused through a ViewHolder kept in each row's tag. The activity hands
 * the list in through setData, which also asks the ListView to redraw, and it can read the same
 * list back through getfavInfoArrayList. Every row's button reports clicks to the activity itself,
 * with the row position in the button's tag. Each bind also recolors the row from the "pifu"
 * preference.
 */
package com.LANTEZO.Silushudiantong.ui.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.FavListBean;
import com.LANTEZO.Silushudiantong.ui.me.FavListActivity;
import com.tincent.android.utils.TXDateUtil;
import com.tincent.android.utils.TXShareFileUtil;

import java.util.ArrayList;
import java.util.Date;

public class FavListAdapter extends BaseAdapter {
	private FavListActivity context;
	private ArrayList<FavListBean.FavInfo> favInfoArrayList;

	public FavListAdapter(FavListActivity context) {
		super();
		this.context = context;
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy, so later edits to that list show only
	 * after another notifyDataSetChanged; null gives an empty list because getCount then returns
	 * 0.
	 */
	public void setData(ArrayList<FavListBean.FavInfo> favInfoArrayList){
		this.favInfoArrayList = favInfoArrayList;
		notifyDataSetChanged();
	}
	
	public ArrayList<FavListBean.FavInfo> getfavInfoArrayList() {
		return this.favInfoArrayList;
	}
	
	@Override
	public int getCount() {
		if (this.favInfoArrayList != null) {
			return this.favInfoArrayList.size();
		}
		return 0;
	}

	@Override
	public FavListBean.FavInfo getItem(int position) {
		if (this.favInfoArrayList != null) {
			return this.favInfoArrayList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stops matching its entry once setData replaces
		// or reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null list never reaches here, since getCount returns 0 and the ListView asks for no
		// rows.
		FavListBean.FavInfo favInfo = this.favInfoArrayList.get(position);

		ViewHolder holder = null;
		View view = null;

		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_fav, null);
			holder.tvContent = view.findViewById(R.id.tvContent);
			holder.tvYuyan = view.findViewById(R.id.tvYuyan);
			holder.btnOpt = view.findViewById(R.id.btnOpt);
			holder.tvTime = view.findViewById(R.id.tvTime);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.tvContent.setText(favInfo.content);
		holder.tvYuyan.setText(favInfo.type);
		// createtime is read as seconds: multiplying by 1000L gives the milliseconds Date expects,
		// so 1600000000 becomes 1600000000000 before formatting.
		holder.tvTime.setText(TXDateUtil.date2Str(new Date(favInfo.createtime*1000L), "yyyy-MM-dd"));
		// The position tag is reset on every bind because a recycled button still holds the tag of
		// the row it showed before.
		holder.btnOpt.setOnClickListener(context);
		holder.btnOpt.setTag(position);
		
		// Any from value other than the three checked clears the label, so a recycled row keeps no
		// old text.
		if(favInfo.from.equals("query")){
			holder.btnOpt.setText(context.getResources().getString(R.string.from_query));
		}else if(favInfo.from.equals("read")){
			holder.btnOpt.setText(context.getResources().getString(R.string.from_read));
		}else if(favInfo.from.equals("listen")){
			holder.btnOpt.setText(context.getResources().getString(R.string.from_read));
		}else{
			holder.btnOpt.setText("");
		}
		
		 // Both branches set the same four properties, so a recycled row never keeps colors from
		 // the other skin; a missing preference counts as "lan".
		 if(TXShareFileUtil.getInstance().getString("pifu","lan").equals("lan")){
				view.setBackgroundResource(R.mipmap.bg_fav_item);
				holder.tvYuyan.setBackgroundResource(R.drawable.bg_yuyan);
				holder.tvYuyan.setTextColor(ContextCompat.getColor(context,R.color.c777572));
				holder.tvContent.setTextColor(ContextCompat.getColor(context,R.color.c777572));
			}else{
				view.setBackgroundResource(R.mipmap.bg_fav_item1);
				holder.tvYuyan.setBackgroundResource(R.drawable.bg_yuyan5);
				holder.tvYuyan.setTextColor(ContextCompat.getColor(context,R.color.color_3E3E3E));
				holder.tvContent.setTextColor(ContextCompat.getColor(context,R.color.color_F4DEB6));
			}
		return view;
	}
	
	public class ViewHolder {
		private TextView tvContent;
		private TextView tvYuyan;
		private TextView btnOpt;
		private TextView tvTime;
	}

}
