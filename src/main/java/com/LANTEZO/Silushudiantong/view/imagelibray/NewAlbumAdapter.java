/*
 * Binds one folder's images into a grid of square cells, each with a checkbox, and keeps selection
 * in two places. isSelected maps positions to checkbox state, while the activity's static
 * mSelectedImage holds the full paths the activity acts on. When total is 1, a tap replaces any
 * earlier choice; otherwise taps toggle images up to total. isRefreshPic decides whether a bind
 * reloads the image.
 */
package com.LANTEZO.Silushudiantong.view.imagelibray;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.LANTEZO.Silushudiantong.R;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXSysInfoUtils;
import com.tincent.android.utils.TXToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewAlbumAdapter extends ChoosePicsAdapter<String> {

    private String mDirPath;
    private int total = 0;
    private NewAlbumActivity context;
    /**
     * While 1, convert reloads each cell's image; a single-select tap sets 0 so
     * notifyDataSetChanged redraws checkboxes without reloading, and the activity sets it back to
     * 1 on scrolling.
     */
    private int isRefreshPic = 1;
    private int remain;
    /**
     * Position to checked state; setSelectList puts false for every index.
     */
    private Map<Integer, Boolean> isSelected = new HashMap<>();


    public NewAlbumAdapter(NewAlbumActivity context, List<String> mDatas, int itemLayoutId,
                           String dirPath, int remain, int total) {
        super(context, mDatas, itemLayoutId);
        this.mDirPath = dirPath;
        this.context = context;
        this.remain = remain;
        this.total = total;
    }

    //初始化集合
    public void setSelectList() {
        for (int i = 0; i < mDatas.size(); i++) {
            isSelected.put(i, false);
        }
    }


    public void setRefreshPicture(int isRefreshPic) {
        this.isRefreshPic = isRefreshPic;
    }

    @Override
    public void convert(final ChoosePicViewHolder helper, final String item) {
        // When loading is on, the placeholder is shown first, then the file mDirPath/item is
        // requested.
        if (isRefreshPic == 1) {
            helper.setImageResource(R.id.id_item_image, R.mipmap.default_pic);
            helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
        }
        final ImageView mImageView = helper.getView(R.id.id_item_image);
        final CheckBox mCbChooseStatus = helper.getView(R.id.cbChooseStatus);

        // Square cells one third of the screen width wide: on a 1080 px screen each side is 360.
        mImageView.setLayoutParams(new RelativeLayout.LayoutParams(TXSysInfoUtils.getDisplayMetrics(context).widthPixels/3,TXSysInfoUtils.getDisplayMetrics(context).widthPixels/3));
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single select: every entry is cleared, then only this position gets the flipped
                // value, so tapping the chosen image again leaves nothing selected.
                if (total == 1) {
                    // 单选：切换当前图片，其余全部取消
                    isRefreshPic = 0;
                    boolean cbIsChecked = !isSelected.get(helper.getPosition());
                    for (Integer i : isSelected.keySet()) {
                        isSelected.put(i, false);
                    }
                    // 通知adapter内容改变
                    isSelected.put(helper.getPosition(), cbIsChecked);
                    notifyDataSetChanged();
                    context.mSelectedImage.clear();
                    if (cbIsChecked)
                        context.mSelectedImage.add(mDirPath + "/" + item);
                } else if (context.mSelectedImage != null && context.mSelectedImage
                        .contains(mDirPath + "/" + item)) {
                    // 已经选择过该图片
                    context.mSelectedImage.remove(mDirPath + "/" + item);
                    isSelected.put(helper.getPosition(), false);
                    mCbChooseStatus.setChecked(false);
                } else if (context.mSelectedImage != null && context.mSelectedImage
                        .size() < total) {
                    // 未选择该图片
                    context.mSelectedImage.add(mDirPath + "/" + item);
                    mCbChooseStatus.setChecked(true);
                } else {
                    //超过最大可选数
                    TXToastUtil.getInstatnce().showMessage("最多只能选择" + total + "张图片", TXShareFileUtil.getInstance().getString("pifu", "lan"));
                }
            }
        });
        // Restores checks from mSelectedImage so recycled cells and reopened folders show earlier
        // picks; this only ever sets true.
        if (context.mSelectedImage != null && context.mSelectedImage.contains(mDirPath + "/" + item))
            isSelected.put(helper.getPosition(), true);
        mCbChooseStatus.setChecked(isSelected.get(helper.getPosition()));
    }

}
