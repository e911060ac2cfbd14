/*
 * Lists VersionListBean.VersionBean titles from VersionListActivity, one item_version row per
 * entry, reused through a ViewHolder kept in each row's tag. setData replaces the list and
 * redraws. Each bind sets the title and picks its color from the "pifu" preference.
 */
package com.LANTEZO.Silushudiantong.ui.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.VersionListBean;
import com.LANTEZO.Silushudiantong.ui.me.VersionListActivity;
import com.tincent.android.utils.TXShareFileUtil;

import java.util.ArrayList;

public class VersionListAdapter extends BaseAdapter {
	private VersionListActivity context;
	private ArrayList<VersionListBean.VersionBean> versionBeanArrayList;

	public VersionListAdapter(VersionListActivity context) {
		super();
		this.context = context;
	}
	
	/**
	 * Stores the caller's list itself, not a copy; null shows nothing because getCount then
	 * returns 0.
	 */
	public void setData(ArrayList<VersionListBean.VersionBean> versionBeanArrayList){
		this.versionBeanArrayList = versionBeanArrayList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if (this.versionBeanArrayList != null) {
			return this.versionBeanArrayList.size();
		}
		return 0;
	}

	@Override
	public VersionListBean.VersionBean getItem(int position) {
		if (this.versionBeanArrayList != null) {
			return this.versionBeanArrayList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are only valid until the next setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VersionListBean.VersionBean versionBean = this.versionBeanArrayList.get(position);

		ViewHolder holder = null;
		View view = null;

		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_version, null);
			holder.tvVersion = ((TextView) view.findViewById(R.id.tvVersion));
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.tvVersion.setText(versionBean.title);
		 // The color is set in both branches so a recycled row takes on the current skin; a
		 // missing preference counts as "lan".
		 if(TXShareFileUtil.getInstance().getString("pifu","lan").equals("lan")){
				holder.tvVersion.setTextColor(ContextCompat.getColor(context,R.color.colorPrimaryDark));
			}else{
				holder.tvVersion.setTextColor(ContextCompat.getColor(context,R.color.color_B2BBCC));
			}
		return view;
	}
	
	public class ViewHolder {
		private TextView tvVersion;
		
	}

}
