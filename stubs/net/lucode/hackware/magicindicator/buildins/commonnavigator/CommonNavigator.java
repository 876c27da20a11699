// Stand-in for MagicIndicator (see MagicIndicator): a row of the adapter's title views with its indicator
// under them; the selected title is marked.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends LinearLayout implements IPagerNavigator {
    private final LinearLayout titles;
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private IPagerIndicator indicator;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titles = new LinearLayout(context);
        addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Titles share the width evenly. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        titles.removeAllViews();
        if (indicator != null) removeView((View) indicator);
        indicator = null;
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titles.addView(title, adjustMode ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density)));
        }
        onPageSelected(Math.min(selected, Math.max(count - 1, 0)));
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        int count = titles.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titles.getChildAt(i);
            if (i == position) title.onSelected(i, count);
            else title.onDeselected(i, count);
        }
        if (indicator != null) indicator.onPageSelected(position, count);
    }
}
