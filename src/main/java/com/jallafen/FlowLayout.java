/*
 * Wraps visible children into rows. onMeasure measures each child against the available width and
 * adds up row heights; onLayout repeats the same row breaking to place the children. Both passes
 * use the same break rule, so children land on the rows they were measured for. Gaps of spacing
 * pixels separate children within a row and rows from each other, and GONE children take no space.
 */
package com.jallafen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit.
 */
public class FlowLayout extends ViewGroup {
    int spacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp converted to pixels and truncated, for example 18 on a screen of density 3.0.
        spacing = (int) (6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit every child fits on one row.
            width = Integer.MAX_VALUE;
        }
        int x = 0, y = 0, rowHeight = 0, maxX = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(width == Integer.MAX_VALUE ? 0 : width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A child that does not fit starts a new row only when the row already holds a child,
            // so a child wider than the row gets a row of its own. For example, with width 300,
            // spacing 18 and children 150 wide, the first ends at x 168; the second would end at
            // 318 > 300, so it wraps.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            // maxX leaves out the spacing after the last child of a row.
            maxX = Math.max(maxX, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // resolveSize keeps the wanted size within the parent's spec.
        setMeasuredDimension(resolveSize(maxX + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit of the content area in this view's own coordinates; rows start at the
        // left padding.
        int width = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The same break test as in onMeasure, shifted by the left padding.
            if (x > getPaddingLeft() && x + w > width) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
