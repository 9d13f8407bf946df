/*
 * A preference row that shows an image in its widget area and keeps an integer click counter as
 * its value. Each click asks the change listener to accept the incremented count, then stores and
 * persists it. The starting value comes from the XML default or from storage. When the preference
 * is not persistent, the counter is carried across instance-state saves in SavedState. Setting an
 * image stores the drawable and calls notifyChanged, so the next bind puts it into the image view.
 */
package cn.dortarex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.dortarex.R;

public class HeadImgNewPreference extends Preference {
    private int mClickCounter;
    Drawable mDrawable;
    ImageView mImageView;

    public HeadImgNewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWidgetLayoutResource(R.layout.ecp_preference_widget_imageview);
    }

    protected void onBindView(View view) {
        super.onBindView(view);

        mImageView = (ImageView) view.findViewById(R.id.imageview_widget);

        // Until an image is set, the widget layout's own image is left as it is.
        if (mDrawable != null) {
            mImageView.setImageDrawable(mDrawable);
        }
    }

    protected void onClick() {
        int newValue = mClickCounter + 1;
        // If the listener rejects the new count, for example 3 when the counter is 2, the counter
        // stays at 2 and nothing is persisted.
        if (callChangeListener(Integer.valueOf(newValue))) {
            mClickCounter = newValue;
            persistInt(mClickCounter);
            notifyChanged();
        }
    }

    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInteger(index, 0);
    }

    protected void onRestoreInstanceState(Parcelable state) {
        // The class must match exactly: any other state, including a subclass of SavedState, goes
        // to the superclass unchanged.
        if (!state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        mClickCounter = ss.clickCounter;
        notifyChanged();
    }

    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A persistent preference relies on its stored integer, so no extra state is written.
        if (isPersistent()) {
            return superState;
        }

        SavedState ss = new SavedState(superState);
        ss.clickCounter = mClickCounter;
        return ss;
    }

    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            mClickCounter = getPersistedInt(mClickCounter);
        } else {
            // The default is the Integer from onGetDefaultValue, which is 0 when the XML value is
            // absent, and it is persisted at once.
            mClickCounter = (Integer) defaultValue;
            persistInt(mClickCounter);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
    }

    public void setImageDrawable(Drawable drawable) {
        mDrawable = drawable;

        notifyChanged();
    }

    static class SavedState extends BaseSavedState {
        int clickCounter;

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public HeadImgNewPreference.SavedState createFromParcel(Parcel in) {
                return new HeadImgNewPreference.SavedState(in);
            }

            public HeadImgNewPreference.SavedState[] newArray(int size) {
                return new HeadImgNewPreference.SavedState[size];
            }
        };

        public SavedState(Parcel source) {
            super(source);
            this.clickCounter = source.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.clickCounter);
        }
    }
}
