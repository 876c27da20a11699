// Stand-in for SmartRefreshLayout 1.x (see com.scwang.smartrefresh.layout.SmartRefreshLayout).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    RefreshLayout setEnableOverScrollDrag(boolean enabled);

    RefreshLayout setEnableOverScrollBounce(boolean enabled);

    RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled);

    RefreshLayout setEnableScrollContentWhenRefreshed(boolean enabled);

    RefreshLayout setPrimaryColorsId(int... colorIds);

    com.scwang.smartrefresh.layout.constant.RefreshState getState();
}
