// Stand-in for MagicIndicator (see net.lucode.hackware.magicindicator.MagicIndicator): a line under the current
// title, as wide as the title's text (MODE_WRAP_CONTENT) or as the title (MODE_MATCH_EDGE), moving with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    private int mode = MODE_MATCH_EDGE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<View> titles = new ArrayList<>();
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColors(Integer... colors) {
        if (colors.length > 0) paint.setColor(colors[0]);
    }

    @Override
    public void onPositionDataProvide(List<View> titles) {
        this.titles = titles;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (position >= titles.size()) return;
        float[] from = edges(titles.get(position));
        float[] to = position + 1 < titles.size() ? edges(titles.get(position + 1)) : from;
        float height = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(from[0] + (to[0] - from[0]) * offset, getHeight() - height,
                from[1] + (to[1] - from[1]) * offset, getHeight(), paint);
    }

    private float[] edges(View title) {
        float left = title.getLeft() + ((View) title.getParent()).getLeft();
        float right = left + title.getWidth();
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            float text = ((TextView) title).getPaint().measureText(((TextView) title).getText().toString());
            float middle = (left + right) / 2;
            return new float[]{middle - text / 2, middle + text / 2};
        }
        return new float[]{left, right};
    }
}
