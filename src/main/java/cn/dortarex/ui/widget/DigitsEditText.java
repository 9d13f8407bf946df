/*
 * A text field that takes focus and touch but keeps the on-screen keyboard from appearing. The
 * constructor turns off suggestions and, on Honeycomb and later, calls
 * setShowSoftInputOnFocus(false) by reflection. Focus changes and touch events then hide any
 * keyboard that is still active for this view.
 */
package cn.dortarex.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.dortarex.util.SdkUtils;

import java.lang.reflect.Method;

/**
 * EditText which don't show IME on focus.
 * 
 */
public class DigitsEditText extends EditText {

    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // no suggestions; then keep the system ime from showing on focus
        int type = super.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        super.setInputType(type);
        if (SdkUtils.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            try {
                // The public method is looked up by name; if it is absent or the call fails, the
                // exception is printed and the view relies only on the hiding done in
                // onFocusChanged and onTouchEvent.
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[] {
                    boolean.class
                });
                method.setAccessible(true);
                method.invoke(this, new Object[] {
                    false
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // This runs both when focus is gained and when it is lost, and hides the keyboard only if
        // the input method manager reports this view as its active target.
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handles the touch first, and the keyboard is then hidden before its
        // result is returned.
        boolean handled = super.onTouchEvent(event);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
        return handled;
    }

}
