/*
 * Detects the soft keyboard by comparing each layout's bottom with a fixed threshold: the screen
 * height minus 200 dp, computed on the first layout, which also reports INIT. A bottom below the
 * threshold reports SHOW once, and a bottom above it after that reports HIDE once.
 */
package cn.dortarex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.dortarex.util.ScreenInfo;
import cn.dortarex.util.ViewUtils;

public class LoginKeyboardLinearLayout extends LinearLayout {

    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;

    private boolean mHasInit;
    private int mInitHeight;
    private boolean mHasKeybord;

    private OnKeyBoardChangeListener onKeyBoardChangeListener;

    public interface OnKeyBoardChangeListener {
        public void onKeyBoardStateChange(int state);
    }

    public LoginKeyboardLinearLayout(Context context) {
        this(context, null);
    }

    public LoginKeyboardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            int screenHeight = ScreenInfo.getScreenHeight();
            int hierarchy = ViewUtils.dpToPx(200);
            // If dpToPx(200) returns 600, a 1920-pixel screen gives a threshold of 1320.
            mInitHeight = screenHeight - hierarchy;
            if (onKeyBoardChangeListener != null) {
                onKeyBoardChangeListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
            }
        }

        // This check also runs on the first layout, so INIT can be followed at once by SHOW when
        // the initial bottom is below the threshold.
        if (mHasInit && !mHasKeybord && mInitHeight > b) {
            mHasKeybord = true;
            if (onKeyBoardChangeListener != null) {
                onKeyBoardChangeListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
            }
        }

        // A bottom exactly equal to the threshold matches neither test, so the current state is
        // kept.
        if (mHasInit && mHasKeybord && mInitHeight < b) {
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
