// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: a layout around one
// content view, with the header above and the footer below it, set up by the app-wide defaults. Pulling the
// content down from its top refreshes, pushing it up from its bottom loads more: the header or footer shows
// until the screen says the work is finished.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static DefaultRefreshInitializer initializer;
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    protected boolean enableAutoLoadMore;
    protected boolean enableOverScrollDrag;
    protected boolean enableOverScrollBounce;
    protected boolean enableLoadMoreWhenContentNotFull;
    protected boolean enableScrollContentWhenRefreshed;
    protected View header;
    protected View footer;
    protected boolean enableLoadMore = true;
    protected OnRefreshListener refreshListener;
    protected OnLoadMoreListener loadMoreListener;
    protected boolean refreshing;
    protected boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (initializer != null) initializer.initialize(context, this);
    }

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer value) {
        initializer = value;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator value) {
        headerCreator = value;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator value) {
        footerCreator = value;
    }

    /** Puts the default header above the content and the footer below it, both hidden until used. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (headerCreator != null) {
            RefreshHeader created = headerCreator.createRefreshHeader(getContext(), this);
            header = (View) created;
            header.setVisibility(GONE);
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (footerCreator != null) {
            RefreshFooter created = footerCreator.createRefreshFooter(getContext(), this);
            footer = (View) created;
            footer.setVisibility(GONE);
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        enableOverScrollBounce = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableScrollContentWhenRefreshed(boolean enabled) {
        enableScrollContentWhenRefreshed = enabled;
        return this;
    }

    /**
     * The primary colour and the one drawn on it: the material header, the only header here, draws its spinner in
     * its own colours, as in the library (the primary colour only tints its wave, which it does not show).
     */
    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Shows the header and asks the screen to refresh; false when nothing listens or one is under way. */
    public boolean autoRefresh() {
        if (refreshListener == null || refreshing) return false;
        refreshing = true;
        if (header != null) header.setVisibility(VISIBLE);
        refreshListener.onRefresh(this);
        return true;
    }

    /** Shows the footer and asks the screen for more; false when load-more is off or nothing listens. */
    public boolean autoLoadMore() {
        if (loadMoreListener == null || !enableLoadMore || loading) return false;
        loading = true;
        if (footer != null) footer.setVisibility(VISIBLE);
        loadMoreListener.onLoadMore(this);
        return true;
    }

    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    /** Hides the header after the delay in milliseconds. */
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> {
            refreshing = false;
            if (header != null) header.setVisibility(GONE);
        }, delayed);
        return this;
    }

    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(() -> {
            loading = false;
            if (footer != null) footer.setVisibility(GONE);
        }, delayed);
        return this;
    }

    @Override
    public RefreshState getState() {
        return refreshing ? RefreshState.Refreshing : RefreshState.None;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Takes over a drag down from the content's top or up from its bottom. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            View content = content();
            if (content != null && dy > slop && !content.canScrollVertically(-1)) return true;
            if (content != null && dy < -slop && enableLoadMore && !content.canScrollVertically(1)) return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (event.getY() > downY) autoRefresh();
            else if (event.getY() < downY) autoLoadMore();
        }
        return true;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }
}
