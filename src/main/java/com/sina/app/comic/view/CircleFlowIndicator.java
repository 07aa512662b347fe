/*
 * A small page indicator that draws three circles in a row with the unselected paint, then one
 * circle with the selected paint over the one at currentPage. The constructors set colours, fill
 * or stroke styles, radius and spacing, and setupPaints then styles both paints and shrinks any
 * stroked radius. setCurrentPage moves the highlight and redraws.
 */
package com.sina.app.comic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vdm.app.comic.R.styleable;

/**
 * 自定义指示器
 */

public class CircleFlowIndicator extends View {

    private float radius = 5.0F;
    private float unselectedRadius = 4.0F;
    private float selectedRadius = 4.0F;
    private float spacing = 4.0F;
    private int count = 0;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, so circle edges are smoothed.
     */
    private final Paint unselectedPaint = new Paint(1);
    private final Paint selectedPaint = new Paint(1);
    private int colorIndex = 0;
    private int currentPage = 0;
    private int scrollState = 0;
    private boolean snap = false;

    public CircleFlowIndicator(Context context) {
        super(context);
        this.setupPaints(-1060272, -1316374, 1, 1);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index from the styleable array; radius is copied into both circle
        // radii before setupPaints runs, because setupPaints subtracts half a stroke from them.
        TypedArray a = context.obtainStyledAttributes(attrs, styleable.CircleFlowIndicator);
        int selectedStyle = a.getInt(6, 1);
        int selectedColor = a.getColor(0, -1060272);
        int unselectedStyle = a.getInt(5, 1);
        int unselectedColor = a.getColor(1, -1316374);
        this.radius = a.getDimension(2, 5.0F);
        this.selectedRadius = this.radius;
        this.unselectedRadius = this.radius;
        this.spacing = a.getDimension(3, 10.0F);
        this.setupPaints(selectedColor, unselectedColor, selectedStyle, unselectedStyle);
    }

    /**
     * Unselected circles are filled only for style 1, and selected circles are stroked only for
     * style 0. A stroked circle loses half its stroke width from its radius so the outline stays
     * inside; a zero stroke width counts as 1 / density.
     */
    private void setupPaints(int selectedColor, int unselectedColor, int selectedStyle, int unselectedStyle) {
        switch (unselectedStyle) {
            case 1:
                this.unselectedPaint.setStyle(Paint.Style.FILL);
                break;
            default:
                this.unselectedPaint.setStyle(Paint.Style.STROKE);
                float strokeWidth = this.unselectedPaint.getStrokeWidth();
                if (strokeWidth == 0.0F) {
                    strokeWidth = 1.0F / this.getResources().getDisplayMetrics().density;
                }

                this.unselectedRadius -= strokeWidth / 2.0F;
        }

        this.unselectedPaint.setColor(unselectedColor);
        switch (selectedStyle) {
            case 0:
                this.selectedPaint.setStyle(Paint.Style.STROKE);
                float strokeWidth = this.unselectedPaint.getStrokeWidth();
                if (strokeWidth == 0.0F) {
                    strokeWidth = 1.0F / this.getResources().getDisplayMetrics().density;
                }

                this.selectedRadius -= strokeWidth / 2.0F;
                break;
            default:
                this.selectedPaint.setStyle(Paint.Style.FILL);
        }

        this.selectedPaint.setColor(selectedColor);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = this.getPaddingLeft();

        // Centres sit radius plus n times spacing right of the left padding; padding 0, radius 5
        // and spacing 10 give 5, 15 and 25, and currentPage 2 puts the selected circle on 25.
        for (int xOffset = 0; xOffset < 3; ++xOffset) {
            canvas.drawCircle((float) paddingLeft + this.radius + (float) xOffset * this.spacing, (float) this.getPaddingTop() + this.radius, this.unselectedRadius, this.unselectedPaint);
        }

        canvas.drawCircle((float) this.currentPage * this.spacing + ((float) paddingLeft + this.radius), (float) this.getPaddingTop() + this.radius, this.selectedRadius, this.selectedPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size spans the first circle's left edge to the third circle's right edge, plus 1 for
        // the truncating cast, so radius 5 and spacing 10 give 31 x 11; the incoming specs and
        // padding are not used.
        int desiredWidth = (int) (this.radius * 2.0F + this.spacing * 2.0F) + 1;
        int desiredHeight = (int) (this.radius * 2.0F) + 1;
        this.setMeasuredDimension(desiredWidth, desiredHeight);
    }
}
