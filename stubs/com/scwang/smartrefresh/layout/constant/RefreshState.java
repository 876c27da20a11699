// Stand-in for SmartRefreshLayout 1.x (see com.scwang.smartrefresh.layout.SmartRefreshLayout): the layout's state.
package com.scwang.smartrefresh.layout.constant;

public final class RefreshState {
    public static final RefreshState None = new RefreshState();
    public static final RefreshState Refreshing = new RefreshState();

    private RefreshState() {
    }
}
