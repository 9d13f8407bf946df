/*
 * Tracks the soft keyboard from each layout's bottom against the largest bottom seen, but every
 * change of window focus clears the recorded height, so tracking starts again from the next
 * layout. Callbacks fire only while the window has focus. The state still advances without focus,
 * so a transition that happens while unfocused is recorded but never reported.
 */
package cn.dortarex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardRelativeLayout extends RelativeLayout {

    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;

    private boolean mHasInit;
    private int mHeight;
    private boolean mHasKeybord;
    private boolean mHasWindowFocus = false;

    private OnKeyBoardChangeListener onKeyBoardChangeListener;

    public interface OnKeyBoardChangeListener {
        public void onKeyBoardStateChange(int state);
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public KeyboardRelativeLayout(Context context) {
        super(context);
        reset();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            mHeight = b;
            if (onKeyBoardChangeListener != null && mHasWindowFocus) {
                onKeyBoardChangeListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
            }
        } else {
            // Comparison happens only after the first layout, so the layout that records the
            // reference never also reports SHOW or HIDE.
            mHeight = mHeight < b ? b : mHeight;
            if (mHasInit && !mHasKeybord && mHeight > b) {
                mHasKeybord = true;
                if (onKeyBoardChangeListener != null && mHasWindowFocus) {
                    onKeyBoardChangeListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
                }
            }

            if (mHasInit && mHasKeybord && mHeight == b) {
                mHasKeybord = false;
                if (onKeyBoardChangeListener != null && mHasWindowFocus) {
                    onKeyBoardChangeListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // reset runs before mHasWindowFocus is updated; the next layout becomes the first one and
        // reports INIT only if focus was gained.
        reset();
        super.onWindowFocusChanged(hasWindowFocus);
        this.mHasWindowFocus = hasWindowFocus;
    }
    
    /**
     * It is public, so callers can also force the next layout to take a new reference height.
     */
    public void reset() {
        mHasInit = false;
        mHeight = 0;
        mHasKeybord = false;
    }

    public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
        this.onKeyBoardChangeListener = listener;
    }
}
