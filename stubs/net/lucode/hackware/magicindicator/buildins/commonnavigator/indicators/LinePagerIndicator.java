// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves (see MagicIndicator): a
// line at the bottom under the selected title, as wide as the title (MODE_MATCH_EDGE), as its text
// (MODE_WRAP_CONTENT) or of lineWidth pixels centred under it (MODE_EXACTLY).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_MATCH_EDGE;
    private float lineWidth;
    private View title;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** The line's colour (the first one given). */
    public void setColors(Integer... colors) {
        if (colors.length > 0) paint.setColor(colors[0]);
        invalidate();
    }

    @Override
    public void onPageSelected(View title) {
        this.title = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (title == null) return;
        float height = 3 * getResources().getDisplayMetrics().density;
        float left = title.getLeft();
        float right = title.getRight();
        float width = mode == MODE_EXACTLY ? lineWidth : mode == MODE_WRAP_CONTENT && title instanceof TextView
                ? ((TextView) title).getPaint().measureText(((TextView) title).getText().toString()) : right - left;
        float centre = (left + right) / 2;
        left = centre - width / 2;
        right = centre + width / 2;
        canvas.drawRect(left, getHeight() - height, right, getHeight(), paint);
    }
}
