/*
 * Loads the picture through TXBmpUtil with 1080 by 1080 as the requested size, and computes the
 * crop rectangle once in initView. Once the image view has its size, it sizes an overlay frame to
 * match. Nothing moves the rectangle, and OK cuts that exact region from the loaded bitmap, so the
 * crop is measured in that bitmap's pixels. The network callbacks do nothing.
 */
package com.LANTEZO.Silushudiantong.view.imagelibray;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXBmpUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

/**
 * Crops the picture at extra "path" to the largest centred region with the aspect ratio of extras
 * "w":"h", which a frame marks on the picture. OK saves the region under Constants.IMAGE_DIR and
 * returns RESULT_OK with the new file's path in extra "path".
 */
public class CropImageActivity extends BaseActivity {
    private Bitmap bitmap;
    private Rect rect;

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_crop_image, null);
    }

    @Override
    protected void initView() {
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        // A null bitmap ends the screen before rect is computed.
        bitmap = TXBmpUtil.calculateInSampleSize(getIntent().getStringExtra("path"), 1080, 1080);
        if (bitmap == null) {
            finish();
            return;
        }
        int w = getIntent().getIntExtra("w", 1);
        int h = getIntent().getIntExtra("h", 1);
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Largest w:h region that fits. For a 1000x800 bitmap at 16:9, 800*16/9 = 1422, so cw =
        // 1000 and ch = 562, and top = 119. At the default 1:1, cw = ch = 800 and left = 100.
        // Integer division truncates.
        int cw = Math.min(bw, bh * w / h);
        int ch = cw * h / w;
        rect = new Rect((bw - cw) / 2, (bh - ch) / 2, (bw - cw) / 2 + cw, (bh - ch) / 2 + ch);
        final ImageView imgCrop = findViewById(R.id.imgCrop);
        final View viewFrame = findViewById(R.id.viewFrame);
        imgCrop.setImageBitmap(bitmap);
        // The picture is shown fitted to the view, so the frame gets the region's size at that scale.
        imgCrop.post(() -> {
            // Matches fitting the whole bitmap inside the view. For a 1080x1500 view and a
            // 1000x800 bitmap, scale = min(1.08, 1.875) = 1.08, giving a 1080x607 frame. Posting
            // waits until the view has a size; before that its width is 0.
            float scale = Math.min((float) imgCrop.getWidth() / bw, (float) imgCrop.getHeight() / bh);
            viewFrame.getLayoutParams().width = (int) (cw * scale);
            viewFrame.getLayoutParams().height = (int) (ch * scale);
            viewFrame.requestLayout();
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.btnOk) {
            // The name comes from the current milliseconds, and the returned path joins IMAGE_DIR
            // and name exactly as they were passed to saveBitmap.
            String name = System.currentTimeMillis() + ".jpg";
            TXBmpUtil.saveBitmap(Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height()), Constants.IMAGE_DIR, name);
            Intent intent = new Intent();
            intent.putExtra("path", Constants.IMAGE_DIR + name);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String tag, Object response) {
    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {
    }
}
