/*
 * Gives a button a rounded outline background and a text colour that both switch to one highlight
 * colour when the button is selected or pressed. The highlight is read from the theme at
 * construction, and each setter rebuilds both state lists through applyColors.
 */
package com.sina.app.comic.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.vdm.app.comic.R;

/**
 * Button drawn as a rounded outline. Normal state uses the normal text and stroke colours; the
 * selected and pressed states use the theme's accent colour for both.
 */
public class StateButton extends AppCompatButton {
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    /**
     * An empty state set matches any state, so it acts as the fallback and must stay last in both
     * lists.
     */
    private static final int[] STATE_NORMAL = {};

    private int normalTextColor = 0xFF666666;
    private int normalStrokeColor = 0xFFDDDDDD;
    private int selectedColor;

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedValue value = new TypedValue();
        // resolveAttribute returns false when the theme lacks colorAccent, and the fixed colour is
        // used instead.
        selectedColor = context.getTheme().resolveAttribute(R.attr.colorAccent, value, true)
                ? value.data : 0xFFFF7043;
        // Runs after the field initialisers and after selectedColor is set, so all three colours
        // are ready.
        applyColors();
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        applyColors();
    }

    public void setNormalStrokeColor(int color) {
        normalStrokeColor = color;
        applyColors();
    }

    private void applyColors() {
        // Entries are matched in order and the first that fits wins, so a selected button that is
        // also pressed gets the selected entry.
        setTextColor(new ColorStateList(new int[][]{STATE_SELECTED, STATE_PRESSED, STATE_NORMAL},
                new int[]{selectedColor, selectedColor, normalTextColor}));
        StateListDrawable background = new StateListDrawable();
        background.addState(STATE_SELECTED, outline(selectedColor));
        background.addState(STATE_PRESSED, outline(selectedColor));
        background.addState(STATE_NORMAL, outline(normalStrokeColor));
        setBackgroundDrawable(background);
    }

    private GradientDrawable outline(int strokeColor) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0x00000000);
        shape.setCornerRadius(4 * density);
        // Stroke width is the density truncated to whole pixels, with a minimum of 1: 1 px at
        // density 1.5 and 3 px at density 3.
        shape.setStroke(Math.max(1, (int) density), strokeColor);
        return shape;
    }
}
