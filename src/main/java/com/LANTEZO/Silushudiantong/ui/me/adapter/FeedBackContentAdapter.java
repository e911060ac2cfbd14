/*
 * Shows the messages of one feedback thread as ListView rows built from item_feedbak_content and
 * reused through a ViewHolder kept in each row's tag. setData supplies two things: the thread
 * detail, whose head and logo image URLs are shared by every row, and the message list; getView
 * reads both. Each row shows either its user block or its other block, picked by the message type.
 * Images load through Universal Image Loader with one options object built in the constructor and
 * reused for every request.
 */
package com.LANTEZO.Silushudiantong.ui.me.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.model.FeedbackDetailsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tincent.android.utils.TXShareFileUtil;

import java.util.ArrayList;

public class FeedBackContentAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<FeedbackDetailsBean.FeedbackContent> dataList;
	private FeedbackDetailsBean.FeedbackDetail feedbackDetail;
    private DisplayImageOptions options;

    public FeedBackContentAdapter(Activity context) {
		super();
		this.context = context;

        // A light gray color stands in while loading, for an empty URI and on failure; images are
        // cached in memory and on disk, turned by their EXIF orientation, decoded as RGB_565 (2
        // bytes per pixel instead of 4) and scaled down by an integer sample size.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.light_gray)
                .showImageForEmptyUri(R.color.light_gray)
                .showImageOnFail(R.color.light_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new SimpleBitmapDisplayer())
                .build();
	}
	
	/**
	 * feedbackDetail must be non-null whenever dataList has entries, because every getView call
	 * reads its head and logo; both fields are replaced together before the redraw.
	 */
	public void setData(FeedbackDetailsBean.FeedbackDetail feedbackDetail,ArrayList<FeedbackDetailsBean.FeedbackContent> dataList){
		this.dataList = dataList;
		this.feedbackDetail = feedbackDetail;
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
	public FeedbackDetailsBean.FeedbackContent getItem(int position) {
		if (this.dataList != null) {
			return this.dataList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackDetailsBean.FeedbackContent content = this.dataList.get(position);

		ViewHolder holder = null;
		View view = null;

		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_feedbak_content, null);
			holder.tvContent = view.findViewById(R.id.tvContent);
			holder.tvPingTaiContent = view.findViewById(R.id.tvPingTaiContent);
			holder.llUser = view.findViewById(R.id.llUser);
			holder.llPingtai = view.findViewById(R.id.llPingtai);
			holder.imgLogo = view.findViewById(R.id.imgLogo);
			holder.imgHead = view.findViewById(R.id.imgHead);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Both text views get the same content; only the one inside the block made visible below
		// is seen.
		holder.tvContent.setText(content.content);
		holder.tvPingTaiContent.setText(content.content);
        // Both images are requested for every row, whichever block ends up visible.
        ImageLoader.getInstance().displayImage(this.feedbackDetail.head, holder.imgHead, options);
        ImageLoader.getInstance().displayImage(this.feedbackDetail.logo, holder.imgLogo, options);

		// Only the exact type "user" shows the user block; any other value shows the other block.
		// Both visibilities are set each time because a recycled row keeps the previous row's
		// state.
		if(content.type.equals("user")){
			holder.llUser.setVisibility(View.VISIBLE);
			holder.llPingtai.setVisibility(View.GONE);
		}else{
			holder.llUser.setVisibility(View.GONE);
			holder.llPingtai.setVisibility(View.VISIBLE);
		}
		// Only tvContent is recolored per skin; tvPingTaiContent keeps the color from the layout.
		// A missing preference counts as "lan".
		String pifu= TXShareFileUtil.getInstance().getString("pifu","lan");
	      if(pifu.equals("lan")){
	    	  holder.tvContent.setTextColor(ContextCompat.getColor(context,R.color.colorPrimaryDark));
	      }else{
	        	holder.tvContent.setTextColor(ContextCompat.getColor(context,R.color.color_B2BBCC));
	      }
		return view;
	}
	
	public class ViewHolder {
		private TextView tvContent;
		private TextView tvPingTaiContent;
		private LinearLayout llUser;
		private LinearLayout llPingtai;
		private ImageView imgLogo;
		private ImageView imgHead;
	}

}
