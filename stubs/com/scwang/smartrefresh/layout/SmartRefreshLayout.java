// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: a layout around one
// content view, with the header above and the footer below it, set up by the app-wide defaults.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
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
    protected int[] primaryColorIds = new int[0];
    protected View header;
    protected View footer;
    protected boolean enableLoadMore = true;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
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
            if (primaryColorIds.length > 0) header.setBackgroundColor(ContextCompat.getColor(getContext(), primaryColorIds[0]));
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

    /** The first colour is the header's background, the second the colour drawn on it. */
    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        primaryColorIds = colorIds;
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

    /** Shows the header and tells the listener, as a pull does; false while a refresh is under way. */
    public boolean autoRefresh() {
        if (refreshing) return false;
        refreshing = true;
        if (header != null) header.setVisibility(VISIBLE);
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    /** Hides the header after the delay (ms); may be called from any thread. */
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> {
            refreshing = false;
            if (header != null) header.setVisibility(GONE);
        }, delayed);
        return this;
    }

    /** A downward drag that starts where the content cannot scroll further up is a pull. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downY = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header && child != footer && child.canScrollVertically(-1)) return false;
            }
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() - downY > getHeight() / 8f) autoRefresh();
        return true;
    }
}
