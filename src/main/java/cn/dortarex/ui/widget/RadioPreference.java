/*
 * A TwoStatePreference shown as one radio button in a group. The preferences in a group share a
 * parent key, and checking one stores its own key under that parent key in SharedPreferences. The
 * constructor reads summary-on, summary-off, disable-dependents and parent key from the
 * RadioPreference styleable, by indexes 0 to 3. Clicking can only check the preference, never
 * uncheck it.
 */
package cn.dortarex.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import cn.dortarex.R;

/**
 * Radio preference used to set a default.
 */
public class RadioPreference extends TwoStatePreference {
    private static final String TAG = RadioPreference.class.getSimpleName();

    private String mParentKey;

    public RadioPreference(Context context) {
        this(context, null);
    } 

    public RadioPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioPreferenceStyle);
    }

    public RadioPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The indexes follow the order of the attributes in the RadioPreference styleable. A
        // missing string attribute comes back as null.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RadioPreference, defStyleAttr, 0);
        setSummaryOn(a.getString(0));
        setSummaryOff(a.getString(1));
        setDisableDependentsState(a.getBoolean(2, false));
        setParentKey(a.getString(3));
        a.recycle();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        View checkableView = view.findViewById(R.id.radio);
        if (checkableView != null && checkableView instanceof Checkable) {
            ((Checkable) checkableView).setChecked(mChecked);
        }

        syncSummaryView(view);
    }

    @Override
    protected void onClick() {
        // A checked radio ignores clicks, so newValue is always true here. The change listener can
        // still reject the change.
        if (!isChecked()) {
            boolean newValue = !isChecked();
            if (callChangeListener(newValue)) {
                setChecked(newValue);
            }
        }
    }

    /**
     * Set the radio button state of this RadioPreference.
     */
    @Override
    public void setChecked(boolean checked) {
        // Unchecking leaves the parent key's stored value as it is. apply() is tried first, and
        // commit() is the fallback for editors that do not implement apply().
        if (checked && shouldPersist()) {
            //we only modify the parent key value if setChecked(true) is called
            final SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
            editor.putString(mParentKey, getKey());
            try {
                editor.apply();
            } catch (AbstractMethodError e) {
                editor.commit();
            }
        }
        super.setChecked(checked);
    }

    public void setParentKey(String parentKey) {
        mParentKey = parentKey;

        // if the preference is currently checked, notify that it changed
        if (isChecked()) {
            notifyChanged();
        }
    }
}
