/*
 * Builds a focusable popup around a content view that must contain the id_list_dir ListView, and
 * fills it with one row per ImageFloder through an anonymous ChoosePicsAdapter. Row clicks go to
 * the listener set by setOnImageDirSelected; until one is set, clicks do nothing.
 */
package com.LANTEZO.Silushudiantong.view.imagelibray;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.view.imagelibray.bean.ImageFloder;

import java.util.List;

/**
 * 选择图片文件夹的弹窗：列出每个文件夹的第一张图、名称和图片数，点击回调 selected
 */
public class ListImageDirPopupWindow extends PopupWindow {

    public interface OnImageDirSelected {
        void selected(ImageFloder floder);
    }

    private OnImageDirSelected mImageDirSelected;

    public ListImageDirPopupWindow(int width, int height, final List<ImageFloder> datas, View convertView) {
        super(convertView, width, height, true);
        // The popup gets a background drawable together with outside-touchable, so a touch outside
        // it closes it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        ListView mListDir = convertView.findViewById(R.id.id_list_dir);
        mListDir.setAdapter(new ChoosePicsAdapter<ImageFloder>(convertView.getContext(), datas, R.layout.list_dir_item) {
            @Override
            public void convert(ChoosePicViewHolder helper, ImageFloder item) {
                // The placeholder is set first, so a recycled row does not show the previous
                // folder's picture while the new one loads.
                helper.setImageResource(R.id.id_dir_item_image, R.mipmap.default_pic);
                helper.setImageByUrl(R.id.id_dir_item_image, item.getFirstImagePath());
                ((TextView) helper.getView(R.id.id_dir_item_name)).setText(item.getName().replace("/", ""));
                ((TextView) helper.getView(R.id.id_dir_item_count)).setText(mContext.getString(R.string.list_dir_count, item.getCount()));
            }
        });
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mImageDirSelected != null) {
                    // datas is the same list the adapter shows, so position maps straight to the
                    // clicked folder.
                    mImageDirSelected.selected(datas.get(position));
                }
            }
        });
    }

    public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
        this.mImageDirSelected = mImageDirSelected;
    }
}
