/*
 * Draws divider lines over the children of a RecyclerView, for linear lists and for grids whose
 * span count comes from GridLayoutManager. Horizontal lines run along each child's bottom edge and
 * may skip the last row. Vertical lines run along each child's right edge, except in the last
 * column. The shorter constructors fill in defaults and delegate to the full one. The margin
 * fields pull line ends in from the parent's edges.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class BookListDividerDecoration extends RecyclerView.ItemDecoration {

    private int color;
    private int divHeight = 0;
    private int leftMargin;
    private int rightMargin = 0;
    private int topMargin;
    private int bottomMargin = 0;
    private boolean drawHorizontalLine;
    private boolean drawVerticalLine;
    /**
     * When false, children in the final row of the attached views get no bottom line.
     */
    private boolean drawLastHorizontalLine;

    public BookListDividerDecoration(int dividerColor, int dividerHeight, boolean drawHorizontalLine, int leftMargin, int rightMargin, boolean drawVerticalLine, int topMargin, int bottomMargin, boolean drawLastHorizontalLine) {
        color = dividerColor;
        divHeight = dividerHeight;

        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;

        this.drawVerticalLine = drawVerticalLine;
        this.drawHorizontalLine = drawHorizontalLine;
        this.drawLastHorizontalLine = drawLastHorizontalLine;
    }

    /**
     * Horizontal lines only, spanning the full width, with none under the last row.
     */
    public BookListDividerDecoration(int dividerColor, int dividerHeight) {
        this(dividerColor, dividerHeight, true, 0, 0, false, 0, 0, false);
    }

    /**
     * No margins or insets; the three flags choose which lines are drawn.
     */
    public BookListDividerDecoration(int dividerColor, int dividerHeight, boolean drawHorizontalLine,
                                     boolean drawVerticalLine, boolean drawLastHorizontalLine) {
        this(dividerColor, dividerHeight, drawHorizontalLine, 0, 0, drawVerticalLine, 0, 0, drawLastHorizontalLine);
    }

    /**
     * Horizontal lines with left and right edge insets; vertical lines off.
     */
    public BookListDividerDecoration(int dividerColor, int dividerHeight, boolean drawHorizontalLine, int leftMargin, int rightMargin, boolean drawLastHorizontalLine) {
        this(dividerColor, dividerHeight, drawHorizontalLine, leftMargin, rightMargin, false, 0, 0, drawLastHorizontalLine);
    }

    /**
     * Horizontal lines always on; vertical lines optional, shortened by topMargin and
     * bottomMargin.
     */
    public BookListDividerDecoration(int dividerColor, int dividerHeight, boolean drawVerticalLine, int topMargin, int bottomMargin) {
        this(dividerColor, dividerHeight, true, 0, 0, drawVerticalLine, topMargin, bottomMargin, false);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The stroke is centred on each line's coordinate, so half of divHeight falls on each side
        // of a child's edge.
        Paint colorPaint = new Paint();
        colorPaint.setColor(color);
        colorPaint.setStrokeWidth(divHeight);
        // Any manager other than GridLayoutManager counts as a single column, so every child sits
        // in column 0.
        int spanCount = 1;

        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The column comes from the index among currently attached children, not from the
            // adapter position.
            int column = i % spanCount;

            if (drawHorizontalLine) {
                int left = child.getLeft() - param.leftMargin;
                int right = child.getRight() + param.rightMargin;
                int bottom = child.getBottom() + param.bottomMargin;

                // Number of children in the final row: with 3 spans and 7 children, 7 % 3 = 1, so
                // only i = 6 is skipped; with 6 children, 0 becomes 3, so i = 3, 4 and 5 are
                // skipped.
                int lastColumn = childCount % spanCount;
                if (lastColumn <= 0) {
                    lastColumn += spanCount;
                }

                if (drawLastHorizontalLine || childCount - i > lastColumn) {
                    if (column == 0)
                        left = left - parent.getPaddingLeft() + leftMargin;

                    if (column == spanCount - 1)
                        right = right + parent.getPaddingRight() - rightMargin;

                    c.drawLine(left, bottom, right, bottom, colorPaint);
                }
            }

            if (drawVerticalLine) {
                // The last column gets no vertical line, so none is drawn against the grid's right
                // edge.
                if (column != spanCount - 1) {
                    int right = child.getRight() + param.rightMargin;
                    int top = child.getTop() - param.topMargin + topMargin;
                    int bottom = child.getBottom() + param.bottomMargin - bottomMargin;
                    c.drawLine(right, top, right, bottom, colorPaint);
                }
            }
        }

        super.onDrawOver(c, parent, state);
    }
}
