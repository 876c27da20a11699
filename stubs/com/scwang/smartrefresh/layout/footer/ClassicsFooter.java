// Stand-in for SmartRefreshLayout 1.x's classic footer (see com.scwang.smartrefresh.layout.SmartRefreshLayout).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("上拉加载更多");
    }
}
