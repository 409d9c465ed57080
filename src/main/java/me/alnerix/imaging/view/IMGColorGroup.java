/*
 * Radio group whose children carry their colour as a tag string, so colours are read and matched
 * by parsing tags. Every child's tag must parse with Color.parseColor, or both methods throw.
 */
package me.alnerix.imaging.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A row of colour buttons; each button's tag is its colour ("#RRGGBB").
 */
public class IMGColorGroup extends RadioGroup {

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The checked button's colour, or the first button's while none is checked. */
    public int getCheckColor() {
        // With nothing checked the id is -1, which finds no view, so the first child stands in. An
        // empty group gives red.
        View checked = findViewById(getCheckedRadioButtonId());
        if (checked == null && getChildCount() > 0) {
            checked = getChildAt(0);
        }
        return checked == null ? Color.RED : Color.parseColor(String.valueOf(checked.getTag()));
    }

    /** Checks the button of that colour. */
    public void setCheckColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Colours compare as full ARGB ints. A #RRGGBB tag is opaque, so a colour with any
            // other alpha never matches and the check stays as it was.
            if (Color.parseColor(String.valueOf(child.getTag())) == color) {
                check(child.getId());
                return;
            }
        }
    }
}
