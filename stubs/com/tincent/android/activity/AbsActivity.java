/* Stand-in replacement of the com.tincent.android framework (not served anywhere), written from the app's call sites. */
package com.tincent.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.tincent.android.event.TXNativeEvent;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.AndroidUtil;
import com.tincent.android.view.TXLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base screen: a FrameLayout page holding the title strip imgTop, the subclass content above it and a
 * loading overlay on top. It hears every TXNetworkEvent/TXNativeEvent from create to destroy.
 */
public abstract class AbsActivity extends FragmentActivity implements View.OnClickListener, Handler.Callback {

    /** Height of the title background strip behind the content. */
    private static final float TOP_HEIGHT_DP = 180f;

    protected Handler mMainHandler;
    protected FrameLayout mLayoutContainer;
    protected ImageView imgTop;
    protected View contentView;
    private TXLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainHandler = new Handler(Looper.getMainLooper(), this);
        mLayoutContainer = new FrameLayout(this);
        imgTop = new ImageView(this);
        mLayoutContainer.addView(imgTop, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtil.dip2px(this, TOP_HEIGHT_DP)));
        contentView = inflateContentView();
        mLayoutContainer.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new TXLoadingView(this);
        mLayoutContainer.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mLayoutContainer);
        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The page content, inflated with a null parent. */
    protected abstract View inflateContentView();

    protected abstract void initView();

    protected abstract void initData();

    /** Spinner over a dimmed page that takes the touches until hideLoading(). */
    public void showLoading() {
        loadingView.show(true);
    }

    /** Spinner while the page stays visible and usable. */
    public void showLoadingAndStay() {
        loadingView.show(false);
    }

    public void hideLoading() {
        loadingView.hide();
    }

    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    public void updateView() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvNetworkResponse(TXNetworkEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvNativeMessage(TXNativeEvent event) {
    }
}
