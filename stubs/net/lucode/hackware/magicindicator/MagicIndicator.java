// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: a frame that holds
// a navigator, the tab row, and passes it the pager's page changes (ViewPagerHelper.bind).
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public class MagicIndicator extends FrameLayout {
    private IPagerNavigator navigator;

    public MagicIndicator(Context context) {
        this(context, null);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IPagerNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(IPagerNavigator navigator) {
        this.navigator = navigator;
        removeAllViews();
        addView((View) navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        navigator.notifyDataSetChanged();
    }

    public void onPageSelected(int position) {
        if (navigator != null) navigator.onPageSelected(position);
    }
}
