package com.zenrebex.menzhionlineschool.Tools.bamUI;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that shrinks a little while pressed, until closeSuperb turns that off.
 */
public class BamButton extends AppCompatButton {
    private boolean superb = true;

    public BamButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void closeSuperb() {
        superb = false;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        float scale = superb && pressed ? 0.95f : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }
}
