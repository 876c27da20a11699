// Stand-in for SmartRefreshLayout 1.x (see com.scwang.smartrefresh.layout.SmartRefreshLayout).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
