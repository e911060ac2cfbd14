/*
 * Lets the user pick images from on-device folders or take a photo, then hands a path back to the
 * caller, optionally after a pass through CropImageActivity. initView starts getImages, which
 * reads JPEG/PNG rows from MediaStore on a worker thread. It builds one ImageFloder per parent
 * directory and keeps the directory with the most images as mImgDir. While scanning,
 * MSG_REFRESH_FOLDER_NAME makes handleMessage update the title; when the scan ends, mHandler fills
 * the grid and builds the folder popup. Picking a folder in the popup rebuilds the NewAlbumAdapter
 * for it. Chosen full paths live in the static mSelectedImage, which the adapter edits directly,
 * and the intent extras is_crop, photo_num and size set the crop and selection limits.
 */
package com.LANTEZO.Silushudiantong.view.imagelibray;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.view.imagelibray.bean.ImageFloder;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.AndroidUtil;
import com.tincent.android.utils.TXBmpUtil;
import com.tincent.android.utils.TXDateUtil;
import com.tincent.android.utils.TXDebug;
import com.tincent.android.utils.TXFileUtils;
import com.tincent.android.utils.TXSysInfoUtils;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class NewAlbumActivity extends BaseActivity
        implements ListImageDirPopupWindow.OnImageDirSelected, AbsListView.OnScrollListener {
    /**
     * Sent from the scan thread each time a folder beats the best count so far; handleMessage
     * answers it by retitling the screen with folderName.
     */
    private static final int MSG_REFRESH_FOLDER_NAME = 1000;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a crop result.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    private static final int REQUEST_CROP_HEID = 3;
    private RelativeLayout lineTop;
    private TextView txtTitle;
    private GridView mGirdView;
    private NewAlbumAdapter mAdapter;
    /**
     * Bare file names inside mImgDir, not full paths; the adapter joins each one to the directory
     * path.
     */
    private List<String> mImgs;
    /**
     * Largest image count seen so far in the scan; a folder must exceed it to become mImgDir.
     */
    private int mPicsSize;
    /**
     * Directory shown in the grid; it stays null if the scan finds no folder, and data2View then
     * only shows a toast.
     */
    private File mImgDir;
    private String folderName;
    /**
     * Maximum number of selectable images, read from the photo_num extra; it keeps 0 when that
     * extra is absent.
     */
    private int total;
    /**
     * Directories already turned into an ImageFloder, so a folder with many MediaStore rows is
     * listed once; the scan drops it when it ends.
     */
    private HashSet<String> mDirPaths = new HashSet<>();
    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    /**
     * Full "dir/name" paths; being static, the adapter reaches it through its activity reference,
     * and it is shared by every instance in the process.
     */
    public static ArrayList<String> mSelectedImage = new ArrayList<String>();//选中的图片
    private String imgPath = "";//选择的照片
    /**
     * Crop ratio passed to CropImageActivity as the w and h extras; 1:1 asks for a square.
     */
    private int aspectX = 1, aspectY = 1;//裁剪

    /**
     * Created when the activity is constructed, so handleMessage runs on the main thread even
     * though the scan thread posts to it; the message code is not checked.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            data2View();
            initListDirPopupWindw();
        }
    };

    /**
     * Fills the grid from mImgDir once the scan is done, using the same file filter as the scan so
     * the grid agrees with the folder counts.
     */
    private void data2View() {
        if (mImgDir == null) {
            Toast.makeText(getApplicationContext(), "一张图片没扫描到!", Toast.LENGTH_SHORT).show();
            return;
        }
        //总图片数
        mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {
            // Only names ending in lowercase .jpg, .png or .jpeg with a non-empty file pass; for
            // example, "a.JPG" is rejected because endsWith is case-sensitive.
            @Override
            public boolean accept(File dir, String filename) {
                //限制图片大小,和文件类型
                if ((filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) && new File(
                        dir.getAbsolutePath() +"/"+ filename).length() > 0) {
                    return true;
                }
                return false;
            }
        }));

        // The limit is read only when the extra exists; otherwise total keeps its earlier value.
        if (getIntent().hasExtra("photo_num")) {
            total = getIntent().getIntExtra("photo_num", 1);
        }
        // The fifth argument is how many picks are left: with photo_num 9 and size 3 the adapter
        // gets 6, with a cap of 9.
        mAdapter = new NewAlbumAdapter(this, mImgs, R.layout.item_picture, mImgDir.getAbsolutePath(),
                total - getIntent().getIntExtra("size", 0), total);
        // convert unboxes isSelected.get(position), so the map must be filled before the grid
        // binds any cell.
        mAdapter.setSelectList();
        mGirdView.setAdapter(mAdapter);

    }

    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindw() {
        // Full width; the height is the screen height minus 50dp, taken from the current display
        // metrics.
        mListImageDirPopupWindow = new ListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                TXSysInfoUtils.getDisplayMetrics(this).heightPixels -
                        AndroidUtil.dip2px(this, 50f), mImageFloders,
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null));

        // Undoes what opening the list changes: window alpha back to fully opaque and the title
        // arrow back to "up".
        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                txtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.pictrue_ico_up, 0);
            }
        });
        // Folder taps come back to this activity through selected().
        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    //选择文件夹后回调
    @Override
    public void selected(ImageFloder floder) {
        // Rebuilds the grid for the tapped folder; mSelectedImage is kept, so paths chosen in
        // other folders stay selected.
        mImgDir = new File(floder.getDir());
        String[] names = mImgDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                //限制图片大小
                if ((filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) && new File(dir.getAbsolutePath()+"/"+filename).length() > 0) {
                    return true;
                }
                return false;
            }
        });
        // A folder that can't be listed (shown with the count 0) opens as an empty grid.
        mImgs = names == null ? new ArrayList<String>() : Arrays.asList(names);
        mAdapter = new NewAlbumAdapter(this, mImgs, R.layout.item_picture, mImgDir.getAbsolutePath(),
                total - getIntent().getIntExtra("size", 0), total);
        mAdapter.setSelectList();
        mGirdView.setAdapter(mAdapter);
        // Strips every "/" from the folder name, so "/Camera" shows as "Camera".
        txtTitle.setText(floder.getName().contains("/") ? floder.getName().replace("/", "") : floder.getName());
        mListImageDirPopupWindow.dismiss();

    }

    /**
     * 利用ContentProvider扫描手机中的所有图片
     */
    private void getImages() {
        // The scan only starts when external storage is mounted; otherwise the grid stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // The worker thread writes mImageFloders, mDirPaths, mPicsSize, mImgDir and folderName,
        // which the main thread reads after the completion message.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                //只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

                Log.e("TAG", mCursor.getCount() + "");
                String firstImage = null;

                while (mCursor.moveToNext()) {

                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    Log.e("TAG", path);
                    if (firstImage == null)
                        firstImage = path;
                    // A row whose path has no parent directory cannot be grouped and is skipped.
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null)
                        continue;
                    String dirPath = parentFile.getAbsolutePath();
                    ImageFloder imageFloder = null;
                    // The first row met for a directory gives its cover image; later rows from the
                    // same directory are skipped before any listing work.
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        mDirPaths.add(dirPath);
                        //初始化imageFloder
                        imageFloder = new ImageFloder();
                        imageFloder.setDir(dirPath);
                        imageFloder.setFirstImagePath(path);
                    }

                    // The count comes from listing the directory with the extension filter, not
                    // from MediaStore, so it can differ from the number of rows.
                    String[] picNames = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            //限制图片大小
                            if ((filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) && new File(
                                    dir.getAbsolutePath() +"/"+ filename).length() > 0) {
                                return true;
                            }
                            return false;
                        }
                    });
                    int picCount = 0;
                    if (picNames != null)
                        picCount = picNames.length;
                    imageFloder.setCount(picCount);
                    mImageFloders.add(imageFloder);

                    // Strictly greater, so on a tie the earlier folder wins: with counts 12, 30
                    // and 30, the first folder with 30 becomes mImgDir.
                    if (picCount > mPicsSize) {
                        mPicsSize = picCount;
                        folderName = imageFloder.getName();
                        mMainHandler.sendEmptyMessage(MSG_REFRESH_FOLDER_NAME);
                        mImgDir = parentFile;
                    }

                }
                mCursor.close();
                //扫描完成，辅助的HashSet也就可以释放内存了
                mDirPaths = null;
                //通知Handler扫描图片完成
                mHandler.sendEmptyMessage(0x110);

            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSubmit:
                //下一步
                if (getIntent().getBooleanExtra("is_crop",true)&&mSelectedImage.size() > 0) {
                    Intent mCropIntent = new Intent(this, CropImageActivity.class);
                    mCropIntent.putExtra("path", mSelectedImage.get(0));
                    TXDebug.o("path", mSelectedImage.get(0));
                    mCropIntent.putExtra("w", aspectX);
                    mCropIntent.putExtra("h", aspectY);

                    // The cropped result comes back in onActivityResult under REQUEST_CROP_HEID.
                    startActivityForResult(mCropIntent, REQUEST_CROP_HEID);
                }
                break;
            case R.id.txtTitle:
                // The popup opens 100dp below the top of mLayoutContainer, and the title arrow
                // flips to "down". The popup exists only once the image scan has ended; until
                // then a tap does nothing.
                if (mListImageDirPopupWindow == null) {
                    break;
                }
                mListImageDirPopupWindow
                        .showAtLocation(mLayoutContainer, Gravity.TOP, 0, AndroidUtil.dip2px(this, 100));
                txtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.pictrue_ico_down, 0);

                break;
            case R.id.lineTakePhoto:
                takePhoto();
                break;
            case R.id.btnBack: {
                // When cropping is off, each local selected path (not starting with "http") is
                // decoded at a 300×300 bound and saved into Constants.IMAGE_DIR under a time-based
                // name. Then RESULT_OK goes back with an empty Intent.
                if (getIntent().getBooleanExtra("is_crop",true)) {
                    finish();
                } else {
                    if (mSelectedImage.size() > 0) {
                        for (int i = 0; i < mSelectedImage.size(); i++) {
                            if (!mSelectedImage.get(i).startsWith("http")) {
                                Bitmap bitmap = TXBmpUtil.calculateInSampleSize(mSelectedImage.get(i), 300, 300);
                                String cameraImagePath = TXDateUtil.getSMillon2(new Date());
                                if (bitmap != null) {
                                    TXBmpUtil.saveBitmap(bitmap, Constants.IMAGE_DIR, cameraImagePath);
                                }
                            }
                        }
                    }
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same exit as the back button: a plain finish when cropping, otherwise save the selected
        // local images and return RESULT_OK.
        if (getIntent().getBooleanExtra("is_crop",true)) {
            finish();
        } else {
            if (mSelectedImage.size() > 0) {
                for (int i = 0; i < mSelectedImage.size(); i++) {
                    if (!mSelectedImage.get(i).startsWith("http")) {
                        Bitmap bitmap = TXBmpUtil.calculateInSampleSize(mSelectedImage.get(i),300, 300);
                        String cameraImagePath = TXDateUtil.getSMillon2(new Date());
                        if (bitmap != null) {
                            TXBmpUtil.saveBitmap(bitmap, Constants.IMAGE_DIR, cameraImagePath);
                        }
                    }
                }
            }
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
        // super finishes the screen too, so it runs last: a result set after finishing never
        // reaches the caller.
        super.onBackPressed();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_FOLDER_NAME:
                txtTitle.setText(
                        folderName.contains("/") ? folderName.replace("/", "") : folderName);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public View inflateContentView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return getLayoutInflater().inflate(R.layout.activity_album, null);
    }

    @Override
    public void initView() {
        // Top padding equal to the status bar height keeps the content below the status bar under
        // ImmersionBar.
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this),0,0);
        mGirdView = findViewById(R.id.myGrid);
        txtTitle = findViewById(R.id.txtTitle);
        lineTop = findViewById(R.id.relaTop);
        findViewById(R.id.lineTakePhoto).setOnClickListener(this);
        findViewById(R.id.txtTitle).setOnClickListener(this);
        ((Button) findViewById(R.id.txtSubmit)).setText("下一步");
        findViewById(R.id.txtSubmit).setVisibility(View.VISIBLE);
        findViewById(R.id.txtSubmit).setOnClickListener(this);
        findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
        findViewById(R.id.btnBack).setOnClickListener(this);
        mGirdView.setOnScrollListener(this);
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.pictrue_ico_up, 0);
        // The scan starts last because its results write to txtTitle and mGirdView, which must
        // already be found.
        getImages();
    }

    @Override
    public void updateView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResponseSuccess(String eventTag, Object data) {

    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {

    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mAdapter.setRefreshPicture(1);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File tempFile = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                TXFileUtils.createDir(Constants.IMAGE_DIR);
                tempFile = new File(Constants.IMAGE_DIR + System.currentTimeMillis() + ".png");
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }
            }
            if (tempFile != null) {
                imgPath = tempFile.getPath();
                Uri uri = FileProvider
                        .getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider",
                                tempFile);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // 1024 * 100 = 102400 bytes.
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 100);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // A result Intent with a "path" extra replaces imgPath; camera apps send none.
                    if (data != null && data.hasExtra("path"))
                        imgPath = data.getStringExtra("path");
                    if (getIntent().getBooleanExtra("is_crop",true)) {
                        Intent mCropIntent = new Intent(this, CropImageActivity.class);
                        mCropIntent.putExtra("path", imgPath);
                        mCropIntent.putExtra("w", aspectX);
                        mCropIntent.putExtra("h", aspectY);

                        startActivityForResult(mCropIntent, REQUEST_CROP_HEID);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("path", imgPath);
                        intent.putExtra("take_photo", "take_photo");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case REQUEST_CROP_HEID:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        imgPath = data.getStringExtra("path");
                        Intent intent = new Intent();
                        intent.putExtra("path", imgPath);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else
                        TXToastUtil.getInstatnce().showMessage("截图失败", pifu);
                }
                break;
        }
    }
}
