/*
 * An image button that reports each change of its pressed state to an optional listener after the
 * framework has applied it. On platform versions below API 11, the listener is told "pressed" even
 * when the button is released.
 */
package cn.dortarex.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class DialpadImageButton extends ImageButton {

    private OnPressedListener mOnPressedListener;

    public interface OnPressedListener {
        public void onPressed(View view, boolean pressed);
    }

    public DialpadImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialpadImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPressedListener(OnPressedListener onPressedListener) {
        this.mOnPressedListener = onPressedListener;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        // below API 11 the listener is always told the button is pressed
        if (Build.VERSION.SDK_INT < 11) {
            pressed = true;
        }

        // With no listener set, press changes only update the view itself.
        if (mOnPressedListener != null) {
            mOnPressedListener.onPressed(this, pressed);
        }
    }
}
