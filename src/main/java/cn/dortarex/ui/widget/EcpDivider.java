/*
 * A view that is exactly one divider tall and draws the theme's list-divider drawable across its
 * full width. At construction the drawable is read from the theme and its intrinsic height stored.
 * onMeasure reports that height with a width taken from the parent's spec, and dispatchDraw paints
 * the drawable into a rectangle of that size before any other drawing.
 */
package cn.dortarex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class EcpDivider extends View {
    private static final int[] ATTRS = new int[] {
        android.R.attr.listDivider
    };

    public EcpDivider(Context context) {
        super(context);
        init(context);
    }

    public EcpDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EcpDivider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private final Rect mTempRect = new Rect();
    Drawable mDivider;
    int mDividerHeight;

    private void init(Context context) {
        final TypedArray ta = context.obtainStyledAttributes(ATTRS);
        mDivider = ta.getDrawable(0);
        ta.recycle();

        if (mDivider != null) {
            setDivider(mDivider);
        }
    }

    /**
     * AT_MOST and EXACTLY both take the full offered size, so in a 720-pixel-wide parent the line
     * is 720 wide; UNSPECIFIED gives 0.
     */
    private int measureWidth(int measureSpec) {
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;

        switch (specMode) {
        case MeasureSpec.AT_MOST:
        case MeasureSpec.EXACTLY:
            result = specSize;
            break;
        default:
            result = 0;
        }
        return result;
    }

    protected void dispatchDraw(Canvas canvas) {
        final int dividerHeight = mDividerHeight;
        final Rect bounds = mTempRect;
        bounds.bottom = dividerHeight;
        bounds.top = 0;
        bounds.left = 0;
        bounds.right = getMeasuredWidth();
        drawDivider(canvas, bounds, -1);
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The superclass result is replaced: the height ignores the spec and is the divider's
        // intrinsic height, or 0 when there is no drawable.
        setMeasuredDimension(measureWidth(widthMeasureSpec), mDividerHeight);
    }

    /**
     * This method requests neither a layout nor a redraw, so a new height only takes effect on the
     * next measure pass.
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
