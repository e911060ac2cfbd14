/*
 * Screen that shows a three-level class path and the list of fourth-level items under it. initData
 * requests the class tree. Its success response sets the header text, hands the tree to the change
 * dialog, picks the first path and requests that path's fourth-level list. The fourth-level
 * response fills the list with the three chosen ancestors, converted to Language4, followed by the
 * fetched items. Picking a path in the dialog repeats that second request. Tapping a row opens
 * ViewPlayActivity with the three selections, the row position and the fourth-level data.
 * Responses are routed by the request's URL constant tag.
 */
package com.LANTEZO.Silushudiantong.ui.read;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.fragment.BaseFragment;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.Get4LevelFactory;
import com.LANTEZO.Silushudiantong.factory.GetClassFactory;
import com.LANTEZO.Silushudiantong.model.ClassLevel4ListBean;
import com.LANTEZO.Silushudiantong.model.ClassListBean;
import com.LANTEZO.Silushudiantong.ui.read.adapter.ClassListAdapter;
import com.LANTEZO.Silushudiantong.view.ClassChangeDialog;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXShareFileUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReadFragment extends BaseFragment {

    private ListView lvClass;
    private TextView tvClass;
    private ClassListAdapter classListAdapter;
    private ClassChangeDialog changeDialog;
    private ClassListBean.Language1 language1;
    private ClassListBean.Language2 language2;
    private ClassListBean.Language3 language3;
    /**
     * Holds only the fourth-level data from the latest response and is sent with every row tap. It
     * is created up front, so a tap before any response sends an empty bean.
     */
    private ClassLevel4ListBean intentClassListBean = new ClassLevel4ListBean();

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_read, null);
    }

    @Override
    public void initView(View view) {
        lvClass = view.findViewById(R.id.lvClass);
        tvClass = view.findViewById(R.id.tvClass);

        classListAdapter = new ClassListAdapter(getActivity());
        lvClass.setAdapter(classListAdapter);

        view.findViewById(R.id.llClass).setOnClickListener(this);
        view.findViewById(R.id.btnShowClass).setOnClickListener(this);

        // The dialog's choice replaces the stored path and the header text before the reload, so
        // the level-four response builds its three leading rows from the new selection.
        changeDialog = new ClassChangeDialog(getActivity(), new ClassChangeDialog.OnClassSelect() {
            @Override
            public void select(ClassListBean.Language1 language1, ClassListBean.Language2 language2, ClassListBean.Language3 language3) {
                tvClass.setText(language1.content + " > " + language2.content + " > " + language3.content);
                ReadFragment.this.language1 = language1;
                ReadFragment.this.language2 = language2;
                ReadFragment.this.language3 = language3;
                //请求课程数据
                showLoadingAndStay();
                getLevel4Lists(language3.number);
            }
        });
        lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position counts the three leading ancestor rows: tapping the first
                // fourth-level item sends position 3.
                Intent intent = new Intent();
                intent.setClass(getActivity(), ViewPlayActivity.class);
                intent.putExtra("language1", language1);
                intent.putExtra("language2", language2);
                intent.putExtra("language3", language3);
                intent.putExtra("position", position);
                intent.putExtra("classListBean", intentClassListBean);
                startActivity(intent);
            }
        });

        // The saved "pifu" value picks the header skin, and "lan" is also the default when nothing
        // is stored. lan() and jin() below apply the same two looks when the skin changes at
        // runtime.
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")){
            view.findViewById(R.id.llClass).setBackgroundResource(R.drawable.bg_yuyan2);
            tvClass.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            view.findViewById(R.id.llClass).setBackgroundResource(R.drawable.bg_yuyan4);
            tvClass.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_F4DEB6));
        }
    }

    @Override
    public void initData() {
        getClassifyLists();
    }

    @Override
    public void lan() {
        super.lan();
        // The adapter is redrawn so its rows pick up the new skin too.
        classListAdapter.notifyDataSetChanged();
        mLayouContainner.findViewById(R.id.llClass).setBackgroundResource(R.drawable.bg_yuyan2);
        tvClass.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
    }

    @Override
    public void jin() {
        super.jin();
        classListAdapter.notifyDataSetChanged();
        mLayouContainner.findViewById(R.id.llClass).setBackgroundResource(R.drawable.bg_yuyan4);
        tvClass.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_F4DEB6));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header row and the button both open the same dialog. The null check covers a click
        // arriving before initView has built it.
        if (id == R.id.llClass || id == R.id.btnShowClass){
            if (changeDialog != null){
                changeDialog.showC();
            }
        }
    }

    /**
     * 获取分类
     */
    private void getClassifyLists(){
        GetClassFactory factory = new GetClassFactory();
        String url = factory.getUrlWithQueryString(Constants.URL_GET_CLASS_LIST);
        // The URL constant doubles as the request tag so onResponseSuccess can tell the responses
        // apart.
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_GET_CLASS_LIST);
    }


    /**
     * 获取分类下的第四级数据
     * @param classfyId
     */
    private void getLevel4Lists(String classfyId){
        Get4LevelFactory factory = new Get4LevelFactory();
        // The level passed in is the selected third-level entry's number.
        factory.setLevel(classfyId);
        String url = factory.getUrlWithQueryString(Constants.URL_GET_LEVEL_LIST);
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_GET_LEVEL_LIST);
    }

    @Override
    public void onResponseSuccess(String tag, Object object) {
        // The loading indicator is hidden first, whatever the tag, including the reload started by
        // the dialog.
        hideLoading();
        JSONObject jsonObject = (JSONObject) object;
        if (tag.equals(Constants.URL_GET_CLASS_LIST)){
            ClassListBean classListBean = new Gson().fromJson(jsonObject.toString(), ClassListBean.class);
            if (classListBean.code == BaseBean.OK_CODE){
                // A first path exists only when the first level-one entry has a level-two entry
                // with at least one level-three entry. Each get(0) below relies on this check.
                boolean hasFirstClass = classListBean.data.size() > 0 && classListBean.data.get(0).language_two.size() > 0
                        && classListBean.data.get(0).language_two.get(0).language_three.size() > 0;
                if (hasFirstClass){
                    tvClass.setText(classListBean.data.get(0).content + " > " + classListBean.data.get(0).language_two.get(0).content + " > " + classListBean.data.get(0).language_two.get(0).language_three.get(0).content);
                }
                // The dialog receives the whole tree even when no first path exists.
                changeDialog.setClassListBean(classListBean);
                if (hasFirstClass){
                    language1 = classListBean.data.get(0);
                    language2 = classListBean.data.get(0).language_two.get(0);
                    language3 = classListBean.data.get(0).language_two.get(0).language_three.get(0);
                    // The fourth-level request is made only when a first path was found; otherwise
                    // the list keeps its old contents.
                    getLevel4Lists(classListBean.data.get(0).language_two.get(0).language_three.get(0).number);
                }
            }
        } else if (tag.equals(Constants.URL_GET_LEVEL_LIST)){
            ClassLevel4ListBean classLevel4ListBean = new Gson().fromJson(jsonObject.toString(), ClassLevel4ListBean.class);
            if (classLevel4ListBean.code == BaseBean.OK_CODE){
                // Each selected ancestor is copied field by field into a Language4 so it can share
                // one list with the fourth-level items. These copies become rows 0–2.
                ClassLevel4ListBean.Language4 l1 = new ClassLevel4ListBean.Language4();
                l1.number = language1.number;
                l1.content = language1.content;
                l1.lid = language1.lid;
                l1.type = language1.type;
                l1.is_con = language1.is_con;

                ClassLevel4ListBean.Language4 l2 = new ClassLevel4ListBean.Language4();
                l2.number = language2.number;
                l2.content = language2.content;
                l2.lid = language2.lid;
                l2.type = language2.type;
                l2.is_con = language2.is_con;

                ClassLevel4ListBean.Language4 l3 = new ClassLevel4ListBean.Language4();
                l3.number = language3.number;
                l3.content = language3.content;
                l3.lid = language3.lid;
                l3.type = language3.type;
                l3.is_con = language3.is_con;

                ArrayList<ClassLevel4ListBean.Language4> list = new ArrayList<>();
                list.add(l1);
                list.add(l2);
                list.add(l3);
                list.addAll(classLevel4ListBean.data);

                // Only the fetched items go into the intent bean, so list position p matches data
                // index p - 3 for p ≥ 3.
                intentClassListBean.data = classLevel4ListBean.data;

                classListAdapter.setDataList(list);
            }
        } else if (tag.equals(Constants.URL_FAV_LIST)){
            // This response reloads the fourth-level list for the current third-level selection,
            // which must already be set.
            getLevel4Lists(language3.number);
        }
    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false means no messages are handled here.
        return false;
    }
}
