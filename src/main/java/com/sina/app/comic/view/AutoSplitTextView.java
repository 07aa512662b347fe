/*
 * A TextView that, once it has a fixed size, rewrites its own text with explicit line breaks
 * placed by measuring each character, so a line ends at the last character that fits. onMeasure
 * runs splitText and sets the result before the normal measure.
 */
package com.sina.app.comic.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自动分行TextView
 */
public class AutoSplitTextView extends TextView {

    private boolean autoSplitEnabled;

    public AutoSplitTextView(Context context) {
        super(context);
        this.autoSplitEnabled = true;
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.autoSplitEnabled = true;
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.autoSplitEnabled = true;
    }

    /**
     * Breaks each paragraph, with CR removed, into lines no wider than the view width minus
     * horizontal padding, and joins everything with newlines.
     */
    private String splitText(TextView textView) {
        String text = textView.getText().toString();
        Paint paint = textView.getPaint();
        float drawWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        String[] paragraphs = text.replaceAll("\r", "").split("\n");
        StringBuilder strBuilder = new StringBuilder();
        for (String paragraph : paragraphs) {
            if (paint.measureText(paragraph) <= drawWidth) {
                strBuilder.append(paragraph);
            } else {
                float width = 0;
                // Adds up character widths; when one overflows, a break is appended and --i makes
                // that same character start the next line. With drawWidth 100 and 30-wide
                // characters, abcd becomes abc, a break, then d.
                for (int i = 0; i != paragraph.length(); ++i) {
                    char ch = paragraph.charAt(i);
                    float charWidth = paint.measureText(String.valueOf(ch));
                    width += charWidth;
                    // The width == charWidth test lets a single character wider than the line sit
                    // alone on it; without it, that character would loop between break and retry
                    // forever.
                    if (width <= drawWidth || width == charWidth) {
                        strBuilder.append(ch);
                    } else {
                        strBuilder.append("\n");
                        --i;
                        width = 0;
                    }
                }
            }
            strBuilder.append("\n");
        }

        // Each paragraph got a trailing break, which is dropped unless the source text ended with
        // one; empty text becomes a lone break and then an empty string.
        if (!text.endsWith("\n")) {
            strBuilder.deleteCharAt(strBuilder.length() - 1);
        }
        return strBuilder.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // getWidth and getHeight come from the previous layout, so the first measure pass, before
        // any layout, never splits.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && getWidth() > 0 && getHeight() > 0
                && this.autoSplitEnabled) {
            String text = splitText(this);
            if (!TextUtils.isEmpty(text)) {
                setText(text);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAutoSplitEnabled(boolean autoSplitEnabled) {
        this.autoSplitEnabled = autoSplitEnabled;
    }

}
