/*
 * Infers whether the soft keyboard is showing from the bottom coordinate passed to each layout
 * pass. The first layout records that bottom as the reference height and reports INIT. Later
 * layouts raise the reference whenever the bottom grows, report SHOW once when the bottom drops
 * below it, and report HIDE once when it returns to it.
 */
package cn.dortarex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyboardLinearLayout extends LinearLayout {

    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;

    private boolean mHasInit;
    private int mHeight;
    private boolean mHasKeybord;

    private OnKeyBoardChangeListener onKeyBoardChangeListener;

    public interface OnKeyBoardChangeListener {
        public void onKeyBoardStateChange(int state);
    }

    public KeyboardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public KeyboardLinearLayout(Context context) {
        super(context);
        reset();
    }

    private void reset() {
        mHasInit = false;
        mHeight = 0;
        mHasKeybord = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            mHeight = b;
            if (onKeyBoardChangeListener != null) {
                onKeyBoardChangeListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
            }
        } else {
            // The reference only grows: a bottom of 1200 followed by 700 keeps 1200 and fires
            // SHOW, and a return to 1200 fires HIDE.
            mHeight = mHeight < b ? b : mHeight;
        }

        // mHasKeybord makes each transition fire once, even across several layout passes at the
        // shrunken height.
        if (mHasInit && !mHasKeybord && mHeight > b) {
            mHasKeybord = true;
            if (onKeyBoardChangeListener != null) {
                onKeyBoardChangeListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
            }
        }

        if (mHasInit && mHasKeybord && mHeight == b) {
            mHasKeybord = false;
            if (onKeyBoardChangeListener != null) {
                onKeyBoardChangeListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
            }
        }
    }

    public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
        this.onKeyBoardChangeListener = listener;
    }
}
