/* Stand-in replacement of the com.tincent.android framework (not served anywhere), written from the app's call sites. */
package com.tincent.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.tincent.android.event.TXNativeEvent;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.view.TXLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base page: createView() inside a FrameLayout with a loading overlay. It hears every event from its
 * first view to onDestroy, so pages kept off-screen by a ViewPager hear them too.
 */
public abstract class AbsFragment extends Fragment implements View.OnClickListener, Handler.Callback {

    protected FrameLayout mLayouContainner;
    protected Handler mHandler = new Handler(Looper.getMainLooper(), this);
    private TXLoadingView loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater);
        mLayouContainner = new FrameLayout(inflater.getContext());
        mLayouContainner.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new TXLoadingView(inflater.getContext());
        mLayouContainner.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initView(view);
        initData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mLayouContainner;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public abstract View createView(LayoutInflater inflater);

    public abstract void initView(View view);

    public abstract void initData();

    public void showLoading() {
        loadingView.show(true);
    }

    public void showLoadingAndStay() {
        loadingView.show(false);
    }

    public void hideLoading() {
        loadingView.hide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvNetworkResponse(TXNetworkEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvNativeMessage(TXNativeEvent event) {
    }
}
