/*
 * Shows a fixed set of ten language choices and marks the ones whose code is in typeList. Each
 * row's label comes from getItem, which uses the built-in Chinese strings when AppManager reports
 * "zh" and the resource strings otherwise. Selection always uses the code prefix of type_arr1.
 * setTypeList swaps the selected codes and redraws.
 */
package com.LANTEZO.Silushudiantong.ui.read.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.tincent.android.utils.TXShareFileUtil;

import java.util.ArrayList;

public class DialogTypeListAdapter extends BaseAdapter {
    /**
     * Each entry is a code and a label joined by "-"; the part before the hyphen is the code
     * compared with typeList, for example "en" from "en-英语".
     */
    private String[] type_arr1 = new String[]{"ar-阿拉伯语", "en-英语", "fr-法语", "de-德语", "it-意大利语", "jp-日语", "kr-韩语",
            "pt-葡萄牙语", "ru-俄语", "es-西班牙语"};
    private String[] type_arr2 = new String[]{};
    private Context context;
    private LayoutInflater inflater = null;
    private ArrayList<String> typeList = new ArrayList<>();

    public void setTypeList(ArrayList<String> typeList) {
        this.typeList = typeList;
        notifyDataSetChanged();
    }

    public DialogTypeListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Must keep the same length and order as type_arr1, since getItem indexes both arrays with
        // the same position while getCount counts only type_arr1.
        type_arr2 = new String[]{context.getResources().getString(R.string.ar1), context.getResources().getString(R.string.en1),
                context.getResources().getString(R.string.fr1), context.getResources().getString(R.string.de1),
                context.getResources().getString(R.string.it1), context.getResources().getString(R.string.jp1),
                context.getResources().getString(R.string.kr1), context.getResources().getString(R.string.pt1),
                context.getResources().getString(R.string.rn1), context.getResources().getString(R.string.es1)
        };
    }

    @Override
    public int getCount() {
        // Ten rows in every case, independent of typeList, which only decides which rows are
        // marked.
        return type_arr1.length;
    }

    @Override
    public String getItem(int position) {
        if (AppManager.getInstance().getLanguage().equals("zh")) {
            return type_arr1[position];
        } else {
            return type_arr2[position];
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder {
        TextView tvType;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_dialog_type, null);
            viewHolder.tvType = convertView.findViewById(R.id.tvType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Labels with a hyphen show their second hyphen-separated part, so "fr-法语" displays as 法语;
        // resource strings without a hyphen are shown whole.
        if (getItem(position).contains("-")) {
            viewHolder.tvType.setText(getItem(position).split("-")[1]);
        } else {
            viewHolder.tvType.setText(getItem(position));
        }
        // selection is matched by the language code before the "-"
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            // For example typeList ["en","jp"] marks rows 1 and 5 with the checked background and
            // white text.
            if (typeList.contains(type_arr1[position].split("-")[0])) {
                viewHolder.tvType.setBackgroundResource(R.mipmap.bg_type_check_c);
                viewHolder.tvType.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.tvType.setBackgroundResource(R.mipmap.bg_type_check_n);
                viewHolder.tvType.setTextColor(context.getResources().getColor(R.color.c777572));
            }
        } else {
            if (typeList.contains(type_arr1[position].split("-")[0])) {
                viewHolder.tvType.setBackgroundResource(R.mipmap.bg_type_check_c1);
                viewHolder.tvType.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                // Outside "lan" both states use white text, so only the background image tells
                // checked from unchecked.
                viewHolder.tvType.setBackgroundResource(R.mipmap.bg_type_check_n1);
                viewHolder.tvType.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
        return convertView;
    }
}
