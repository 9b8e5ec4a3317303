/*
 * Arranges children in wrapping lines. onMeasure and onLayout walk the visible children with the
 * same line-break rule: a child starts a new line when it would pass the right edge. This keeps
 * the measured size and the placement in step. onMeasure records overFlow and counts only the
 * shown lines. onLayout gives children beyond them zero bounds while limit is on. setLimit
 * requests a new layout, so toggling it expands or collapses the view.
 */
package com.company.xiaojiuwo.views.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right and wraps them into new lines. While limited (the default), only
 * the first LIMIT_LINES lines are shown; isOverFlow tells whether the children need more lines.
 */
public class FlowLayout extends ViewGroup {

    /**
     * With limit on, this is how many lines are measured and placed.
     */
    private static final int LIMIT_LINES = 2;

    private boolean limit = true;
    /**
     * Recomputed in every onMeasure, so isOverFlow is meaningful only after a measure pass.
     */
    private boolean overFlow = false;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
        requestLayout();
    }

    public boolean isLimit() {
        return limit;
    }

    public boolean isOverFlow() {
        return overFlow;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width nothing wraps, and all children sit on one line.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int shownHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child that is wider than the whole line still starts a new line and sits alone on
            // it.
            if (lines == 0 || lineWidth + w > maxWidth) {
                // Example: with limit on and three lines of heights 40, 30 and 50, shownHeight
                // ends at 70; the third line adds nothing, and overFlow becomes true.
                if (lines > 0 && (!limit || lines <= LIMIT_LINES)) shownHeight += lineHeight;
                lines++;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            // Only shown lines count toward the wrap-content width.
            if (!limit || lines <= LIMIT_LINES) usedWidth = Math.max(usedWidth, lineWidth);
        }
        if (lines > 0 && (!limit || lines <= LIMIT_LINES)) shownHeight += lineHeight;
        // Set whether or not limit is on, so a caller can tell that collapsing would hide
        // children.
        overFlow = lines > LIMIT_LINES;

        // An exact width is kept as given; otherwise the widest shown line plus padding is used,
        // and resolveSize caps it under AT_MOST.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        int height = shownHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are relative to this view, so the right bound is the width minus the right
        // padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lines = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lines == 0 || x + w > maxRight) {
                if (lines > 0) {
                    y += lineHeight;
                }
                lines++;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            // Hidden children do not move x, so they never push later children.
            if (limit && lines > LIMIT_LINES) {
                // Children past the shown lines take no room.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false makes ViewGroup convert the params through generateLayoutParams(p)
        // before adding the child.
        return p instanceof MarginLayoutParams;
    }
}
