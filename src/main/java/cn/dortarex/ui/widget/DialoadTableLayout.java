/*
 * Draws a fixed grid of divider lines behind a table's children. It paints one line along the top
 * edge, three horizontal lines at quarters of the measured height and two vertical lines at thirds
 * of the measured width, all before the children are drawn so that cell content covers them. The
 * drawable comes from the theme's list-divider attribute at construction, and its intrinsic height
 * sets the thickness of every line, vertical ones included.
 */
package cn.dortarex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TableLayout;

public class DialoadTableLayout extends TableLayout {

    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };
    private final Rect mTempRect = new Rect();
    Drawable mDivider;
    int mDividerHeight;

    public DialoadTableLayout(Context context) {
        super(context);
        init(context);
    }

    public DialoadTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        final TypedArray ta = context.obtainStyledAttributes(ATTRS);
        mDivider = ta.getDrawable(0);
        ta.recycle();

        if (mDivider != null) {
            setDivider(mDivider);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int measuredHeight = getMeasuredHeight();
        final int measuredWidth = getMeasuredWidth();
        
        final int dividerHeight = mDividerHeight;
        final Rect bounds = mTempRect;
        bounds.bottom = dividerHeight;
        bounds.top = 0;
        bounds.left = 0;
        bounds.right = getMeasuredWidth();
        drawDivider(canvas, bounds, -1);
        
        // Integer division happens before the float conversion, so a measured height of 403 gives
        // rowHeight 100, not 100.75, and the first row line then starts at 100.
        final float rowHeight = measuredHeight / 4;
        // draw row 1 divider
        bounds.top = Math.round(1 * 1.0f * rowHeight);
        bounds.bottom = bounds.top + dividerHeight;
        drawDivider(canvas, bounds, -1);
        
        // draw row 2 divider
        if(dividerHeight == 1) {
            // A one-pixel divider pushes the second line down by one divider height, so with
            // rowHeight 100 it spans 201 to 202 instead of 200 to 201.
            bounds.top = Math.round(2 * 1.0f * rowHeight) + dividerHeight;
        } else {
            bounds.top = Math.round(2 * 1.0f * rowHeight);
        }
        bounds.bottom = bounds.top + dividerHeight;
        drawDivider(canvas, bounds, -1);

        // draw row 3 divider
        if(dividerHeight == 1) {
            // A one-pixel divider pushes the third line down by two divider heights, so with
            // rowHeight 100 it starts at 302.
            bounds.top = Math.round(3 * 1.0f * rowHeight) + dividerHeight * 2;
        } else {
            bounds.top = Math.round(3 * 1.0f * rowHeight);
        }
        bounds.bottom = bounds.top + dividerHeight;
        drawDivider(canvas, bounds, -1);
        
        // Columns use the same integer division: a width of 1080 gives 360, which puts the
        // vertical lines at x 360 and 720.
        final float columnWidth = measuredWidth / 3;
        // draw column 1 divider
        bounds.bottom = measuredHeight;
        bounds.top = 0;
        bounds.left = Math.round(1 * 1.0f * columnWidth);
        bounds.right = bounds.left + dividerHeight;
        drawDivider(canvas, bounds, -1);
        
        // draw column 2 divider
        bounds.left = Math.round(2 * 1.0f * columnWidth);
        bounds.right = bounds.left + dividerHeight;
        drawDivider(canvas, bounds, -1);
        
        // Children are drawn after the dividers, so opaque cell content paints over any line it
        // overlaps.
        super.dispatchDraw(canvas);
    }
    
    void drawDivider(Canvas canvas, Rect bounds, int childIndex) {
        final Drawable divider = mDivider;
        if (divider == null) {
            return;
        }
        divider.setBounds(bounds);
        divider.draw(canvas);
    }

    /**
     * A null drawable sets the thickness to 0, and drawDivider then returns without drawing.
     */
    public void setDivider(Drawable divider) {
        if (divider != null) {
            mDividerHeight = divider.getIntrinsicHeight();
        } else {
            mDividerHeight = 0;
        }
        mDivider = divider;
    }
}
