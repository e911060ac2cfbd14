/* Stand-in replacement of the com.tincent.android framework (not served anywhere), written from the app's call sites. */
package com.tincent.android.view.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A refreshable view T with a label at its start and at its end. A drag of more than 48dp, down while
 * the content is at its start or up while it is at its end, starts a refresh and calls the listener;
 * the label says "refreshing" until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The labels of one end, shown in a row that has no height while idle. */
    public static class LoadingLayoutProxy {
        final FrameLayout row;
        private final TextView label;
        CharSequence pullLabel, releaseLabel, refreshingLabel;

        LoadingLayoutProxy(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            row = new FrameLayout(context);
            label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(0xFF888888);
            label.setVisibility(GONE);
            row.addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            pullLabel = pull;
            releaseLabel = release;
            refreshingLabel = refreshing;
        }

        public void setPullLabel(CharSequence text) {
            pullLabel = text;
        }

        public void setReleaseLabel(CharSequence text) {
            releaseLabel = text;
        }

        public void setRefreshingLabel(CharSequence text) {
            refreshingLabel = text;
        }

        /** Shows text with the given vertical padding; null hides the row. */
        void show(CharSequence text, int padding) {
            label.setVisibility(text == null ? GONE : VISIBLE);
            label.setText(text);
            label.setPadding(0, padding, 0, padding);
        }
    }

    protected final T mRefreshableView;
    private final LoadingLayoutProxy header, footer;
    private final int threshold, padding;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing, startReady;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        boolean zh = "zh".equals(getResources().getConfiguration().locale.getLanguage());
        header = new LoadingLayoutProxy(context, zh ? "下拉刷新" : "Pull down to refresh",
                zh ? "松开刷新" : "Release to refresh", zh ? "正在刷新…" : "Refreshing…");
        footer = new LoadingLayoutProxy(context, zh ? "上拉加载更多" : "Pull up to load more",
                zh ? "松开加载更多" : "Release to load more", zh ? "正在加载…" : "Loading…");
        float density = getResources().getDisplayMetrics().density;
        threshold = (int) (48 * density);
        padding = (int) (12 * density);
        mRefreshableView = createRefreshableView(context, header.row, footer.row);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The inner view, holding headerRow at its start and footerRow at its end. */
    protected abstract T createRefreshableView(Context context, View headerRow, View footerRow);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** The start labels (includeStart) or else the end labels. */
    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return includeStart ? header : footer;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.show(null, 0);
        footer.show(null, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!refreshing) {
            int action = ev.getActionMasked();
            float dy = ev.getY() - downY;
            boolean down = startReady && dy > 0;
            boolean up = !down && dy < 0 && mode != Mode.PULL_FROM_START && isReadyForPullEnd();
            boolean past = Math.abs(dy) > threshold;
            if (action == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                startReady = mode != Mode.PULL_FROM_END && isReadyForPullStart();
            } else if (action == MotionEvent.ACTION_MOVE) {
                header.show(down ? (past ? header.releaseLabel : header.pullLabel) : null, padding + (down ? (int) dy / 3 : 0));
                footer.show(up ? (past ? footer.releaseLabel : footer.pullLabel) : null, padding);
            } else if (action == MotionEvent.ACTION_UP && past && (down || up)) {
                startRefresh(down);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                onRefreshComplete();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** For subclasses: a fling that ends at the end of the content loads more. */
    protected void onFlungToEnd() {
        if (!refreshing && mode != Mode.PULL_FROM_START) {
            startRefresh(false);
        }
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        header.show(fromStart ? header.refreshingLabel : null, padding);
        footer.show(fromStart ? null : footer.refreshingLabel, padding);
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }
}
