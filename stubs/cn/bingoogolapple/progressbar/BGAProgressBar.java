// Stand-in for BGAProgressBar (cn.bingoogolapple.progressbar): the study list only names the type; a plain ProgressBar.
package cn.bingoogolapple.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class BGAProgressBar extends ProgressBar {
    public BGAProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
