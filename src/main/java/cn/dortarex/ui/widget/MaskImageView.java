/*
 * An image view that draws a translucent mask colour over its content while it is both pressed and
 * enabled. At construction it builds a state-list drawable that holds the mask for that state and
 * nothing otherwise. State changes are pushed into that drawable, and onDraw paints it over the
 * image within bounds computed on each size change.
 */
package cn.dortarex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.dortarex.R;

public class MaskImageView extends ImageView {
    private Drawable mForegroundDrawable;
    private Rect mCachedBounds = new Rect();

    public MaskImageView(Context context) {
        super(context);
        init();
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Drawable maskForeground = getContext().getResources().getDrawable(R.color.mask_alpha_black);
        StateListDrawable foregroundDrawable = new StateListDrawable();
        foregroundDrawable.addState(new int[] {
                android.R.attr.state_pressed, android.R.attr.state_enabled
        }, maskForeground);
        mForegroundDrawable = foregroundDrawable;
        // The callback lets the drawable ask this view to redraw.
        mForegroundDrawable.setCallback(this);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (mForegroundDrawable.isStateful()) {
            mForegroundDrawable.setState(getDrawableState());
        }

        // Invalidating on every state change redraws the mask on both press and release.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mForegroundDrawable.setBounds(mCachedBounds);
        mForegroundDrawable.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With a background, the mask is inset by the padding: for example, a 100 by 100 view with
        // 10 padding on each side is covered from 10 to 90. Without a background, the mask covers
        // the full view.
        if (getBackground() != null) {
            mCachedBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h
                    - getPaddingBottom());
        } else {
            mCachedBounds.set(0, 0, w, h);
        }

    }
}
