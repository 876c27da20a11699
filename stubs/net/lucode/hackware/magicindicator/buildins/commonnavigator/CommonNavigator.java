// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves (see MagicIndicator): a
// row of title views that scrolls sideways, with the indicator drawn over it under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout {
    private final LinearLayout titles;
    private final FrameLayout row;
    private IPagerIndicator indicator;
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private final HorizontalScrollView scroll;
    private int selected = -1;

    public CommonNavigator(Context context) {
        super(context);
        scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        row = new FrameLayout(context);
        titles = new LinearLayout(context);
        row.addView(titles, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scroll.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Titles share the width equally instead of scrolling. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    /**
     * The library's setAdapter also registers an observer on the adapter, so the adapter's own
     * notifyDataSetChanged rebuilds the titles. This stub rebuilds only here or on an explicit
     * call to the navigator's notifyDataSetChanged.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    /** Builds one title view per page and the indicator, as the adapter gives them. */
    public void notifyDataSetChanged() {
        titles.removeAllViews();
        if (indicator != null) row.removeView((View) indicator);
        indicator = null;
        selected = -1;
        if (adapter == null) return;
        scroll.setFillViewport(adjustMode);
        titles.getLayoutParams().width = adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        row.getLayoutParams().width = titles.getLayoutParams().width;
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.addView((View) adapter.getTitleView(getContext(), i), adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) row.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * In the library, the navigator also follows onPageScrolled: it slides the indicator and
     * scrolls the row toward the selected title. This stub only recolours the titles and moves the
     * indicator at once, so the row never scrolls.
     */
    public void onPageSelected(int position) {
        if (position < 0 || position >= titles.getChildCount()) return;
        for (int i = 0; i < titles.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) titles.getChildAt(i);
            if (i == position) title.onSelected(i, titles.getChildCount());
            else if (i == selected || selected < 0) title.onDeselected(i, titles.getChildCount());
        }
        selected = position;
        if (indicator != null) indicator.onPageSelected(titles.getChildAt(position));
    }
}
