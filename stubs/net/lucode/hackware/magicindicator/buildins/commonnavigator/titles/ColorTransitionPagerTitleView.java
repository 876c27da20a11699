// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves (see MagicIndicator): a
// tab title in the selected colour on its page and the normal colour elsewhere.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
