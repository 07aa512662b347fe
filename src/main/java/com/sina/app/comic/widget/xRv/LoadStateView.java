/*
 * A horizontal, centred row of a spinner and a 13 sp text with 12 dp padding above and below, used
 * as a list footer. setState records the state, shows the spinner only while loading and takes the
 * text from the caller or else from the state's string resource; it starts in the has-more state.
 */
package com.sina.app.comic.widget.xRv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.comic.widget.xRv.progressindicator.AVLoadingIndicatorView;
import com.vdm.app.comic.R;

/**
 * List footer showing the load-more state: a spinner with "loading", "more" or "no more" text.
 */
public class LoadStateView extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_HAS_MORE = 1;
    public static final int STATE_NO_MORE = 2;

    private final AVLoadingIndicatorView progressView;
    private final TextView textView;
    /**
     * -1 only until the constructor sets STATE_HAS_MORE.
     */
    private int state = -1;

    public LoadStateView(Context context) {
        this(context, null);
    }

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels for this screen's density: 36 px at a density of 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        progressView = new AVLoadingIndicatorView(context);
        progressView.setDefSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        addView(progressView);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Half the vertical padding, 6 dp, separates the text from the spinner.
        textView.setPadding(padding / 2, 0, 0, 0);
        addView(textView);
        setState(STATE_HAS_MORE, null);
    }

    /**
     * state: 0 loading, 1 more can be loaded, 2 no more. text replaces the state's default text
     * when not null.
     */
    public void setState(int state, String text) {
        this.state = state;
        progressView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (text == null) {
            // Any value other than 0 or 2 gets the "more" text.
            text = getResources().getString(state == STATE_LOADING ? R.string.load_state_loading
                    : state == STATE_NO_MORE ? R.string.load_state_no_more : R.string.load_state_more);
        }
        textView.setText(text);
    }

    public int getState() {
        return state;
    }
}
