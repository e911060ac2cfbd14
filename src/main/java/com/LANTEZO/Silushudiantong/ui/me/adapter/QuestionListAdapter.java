/*
 * Shows a two-level question list. Each item_question row has a first-level title and a
 * LinearLayout filled in code with tappable second-level titles separated by one-pixel dividers.
 * getView binds the title and calls refresh, which builds the inner list collapsed; tapping the
 * "more" entry calls refresh again to rebuild the same container expanded. Tapping a second-level
 * title starts QuestionDetialsActivity with that question's id, title, content and a web URL that
 * carries the skin. Colors follow the "pifu" preference, which defaults to "lan".
 */
package com.LANTEZO.Silushudiantong.ui.me.adapter;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.model.QuestionListBean;
import com.LANTEZO.Silushudiantong.ui.me.QuestionDetialsActivity;
import com.LANTEZO.Silushudiantong.ui.me.QuestionListActivity;
import com.tincent.android.utils.AndroidUtil;
import com.tincent.android.utils.TXShareFileUtil;

import java.util.ArrayList;

public class QuestionListAdapter extends BaseAdapter {
	private QuestionListActivity context;
	private ArrayList<QuestionListBean.QuestionLevel1> dataList;

	public QuestionListAdapter(QuestionListActivity context) {
		super();
		this.context = context;
	}
	
	/**
	 * Stores the given list itself; null shows nothing because getCount then returns 0.
	 */
	public void setData(ArrayList<QuestionListBean.QuestionLevel1> dataList){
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
	public QuestionListBean.QuestionLevel1 getItem(int position) {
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
		QuestionListBean.QuestionLevel1 questionLevel1= this.dataList.get(position);

		ViewHolder holder = null;
		View view = null;

		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_question, null);
			holder.tvContent = view.findViewById(R.id.tvContent);
			holder.llQuestionL2 = view.findViewById(R.id.llQuestionL2);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		holder.tvContent.setText(questionLevel1.title);
	
		// The container is rebuilt on every bind so a recycled row never shows another row's
		// entries; each bind starts collapsed, even if this row was expanded before it scrolled
		// away.
		holder.llQuestionL2.removeAllViews();
		refresh(questionLevel1,holder.llQuestionL2,true);
		
		String pifu= TXShareFileUtil.getInstance().getString("pifu","lan");
	      if(pifu.equals("lan")){
	    	  view.setBackgroundResource(R.drawable.bg_edit_skin_1);
	    	  holder.tvContent.setTextColor(ContextCompat.getColor(context,R.color.color_B3B3B3));
	      }else{
	    	  view.setBackgroundResource(R.drawable.bg_wenda_jin_item);
	    	  holder.tvContent.setTextColor(ContextCompat.getColor(context,R.color.cloor_646B79));
	      }
		
		return view;
	}
	
	// Fills the second-level list; when isOpen is set, only the first three entries are shown, followed by a "more" entry
	private void refresh(final QuestionListBean.QuestionLevel1 questionLevel1,final LinearLayout llQuestionL2,boolean isOpen){
		// refresh clears the container itself too, because the "more" click calls it directly
		// without going through getView.
		llQuestionL2.removeAllViews();
		// An empty question_list adds nothing and leaves the container empty.
		for(int i=0;i<questionLevel1.question_list.size();i++){			
			final QuestionListBean.QuestionLevel2 questionLevel2 = questionLevel1.question_list.get(i);
			LinearLayout.LayoutParams params;
			final TextView tvTitle = new TextView(context);
			tvTitle.setTextSize(15);
			tvTitle.setGravity(Gravity.CENTER_VERTICAL);
			tvTitle.setText(questionLevel2.title);
			// Each title gets full width and a fixed height of AndroidUtil.dip2px(context, 35);
			// the divider below is one pixel high.
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,AndroidUtil.dip2px(context, 35));
			tvTitle.setLayoutParams(params);

			View divider = new View(context);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
			divider.setLayoutParams(params);
			// Read for each entry and captured by its click listener, so the URL carries the skin
			// that was set when the list was built, not when the entry is tapped.
			final String pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");
			if (pifu.equals("lan")) {
				divider.setBackgroundColor(ContextCompat.getColor(context,R.color.color_e5e5e5));
				tvTitle.setTextColor(ContextCompat.getColor(context,R.color.colorPrimaryLight));
			} else {
				divider.setBackgroundColor(ContextCompat.getColor(context,R.color.color_344358));
				tvTitle.setTextColor(ContextCompat.getColor(context,R.color.color_B2BBCC));
			}
			llQuestionL2.addView(tvTitle);
			// Dividers go only between entries, so 3 entries get 2 dividers and the last entry has
			// none.
			if(i<questionLevel1.question_list.size()-1){
				llQuestionL2.addView(divider);
			}
			
			tvTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,QuestionDetialsActivity.class);
					intent.putExtra("id", questionLevel2.id);
					intent.putExtra("title", questionLevel2.title);
					intent.putExtra("content", questionLevel2.content);
					// The skin value "lan" is passed as is; any other value is sent as "jin".
					intent.putExtra("webUrl", Constants.URL_QUESTION+questionLevel2.id+"&skin="+(pifu.equals("lan")?"lan":"jin"));
					context.startActivity(intent);
				}
			});
			// Example with 5 entries, collapsed: indexes 0 to 2 show with their dividers, index 3
			// and its divider are added but hidden, the "more" entry follows, and break skips
			// index 4. With 3 or fewer entries this branch never runs and no "more" entry appears.
			if(i>=3&&isOpen){
				tvTitle.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				TextView tvMore = new TextView(context);
				tvMore.setTextSize(12);
				tvMore.setGravity(Gravity.CENTER_VERTICAL);
				tvMore.setText(questionLevel1.question_more);
				tvMore.setTextColor(ContextCompat.getColor(context,R.color.colorPrimaryLight));
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,AndroidUtil.dip2px(context, 35));
				tvMore.setLayoutParams(params);
				tvMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 // Rebuilds with every entry shown; the expanded state lives only in these
						 // views, so the next getView for the row collapses it again.
						 refresh(questionLevel1,llQuestionL2,false);
					}
				});
				llQuestionL2.addView(tvMore);
				break;
			}
		}
		
	}
	
	public class ViewHolder {
		private TextView tvContent;
		private LinearLayout llQuestionL2;
	}

}
