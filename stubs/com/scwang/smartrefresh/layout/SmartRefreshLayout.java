// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: a layout around one
// content view, with the header above and the footer below it, set up by the app-wide defaults.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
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

    private OnRefreshListener refreshListener;
    protected boolean enableLoadMore = true;
    private float downY;

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Hides the header that a pull showed. */
    public RefreshLayout finishRefresh() {
        if (header != null) header.setVisibility(GONE);
        return this;
    }

    /** A downward drag while the content is at its top is a pull, which this layout takes over. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header && child != footer && child.canScrollVertically(-1)) return false;
            }
            return refreshListener != null;
        }
        return false;
    }

    /** A pull longer than a tenth of the layout's height refreshes: the header shows until finishRefresh. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() - downY > getHeight() / 10f && refreshListener != null) {
            if (header != null) header.setVisibility(VISIBLE);
            refreshListener.onRefresh(this);
        }
        return true;
    }
}
