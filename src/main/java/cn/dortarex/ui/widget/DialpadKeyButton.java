/*
 * A frame layout that forwards only releases to an optional listener. After the framework applies
 * a pressed-state change, the listener is called when the view stops being pressed, and presses
 * themselves are not reported.
 */
package cn.dortarex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DialpadKeyButton extends FrameLayout {

    private OnPressedListener mOnPressedListener;

    public interface OnPressedListener {
        public void onPressed(View view, boolean pressed);
    }

    public DialpadKeyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialpadKeyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPressedListener(OnPressedListener onPressedListener) {
        this.mOnPressedListener = onPressedListener;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        // A press (true) is never passed on, so the listener's argument is always false.
        if (mOnPressedListener != null && !pressed) {
            mOnPressedListener.onPressed(this, pressed);
        }
    }
}
