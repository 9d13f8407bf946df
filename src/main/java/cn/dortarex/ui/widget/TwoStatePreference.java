package cn.dortarex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 两种状态（选中/未选中）的设置项，状态保存为 boolean，摘要随状态切换。
 */
public abstract class TwoStatePreference extends Preference {

	private CharSequence mSummaryOn;
	private CharSequence mSummaryOff;
	boolean mChecked;
	private boolean mCheckedSet;
	private boolean mDisableDependentsState;

	public TwoStatePreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TwoStatePreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TwoStatePreference(Context context) {
		this(context, null);
	}

	@Override
	protected void onClick() {
		super.onClick();
		boolean newValue = !isChecked();
		if (callChangeListener(newValue)) {
			setChecked(newValue);
		}
	}

	public void setChecked(boolean checked) {
		final boolean changed = mChecked != checked;
		if (changed || !mCheckedSet) {
			mChecked = checked;
			mCheckedSet = true;
			persistBoolean(checked);
			if (changed) {
				notifyDependencyChange(shouldDisableDependents());
				notifyChanged();
			}
		}
	}

	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public boolean shouldDisableDependents() {
		boolean shouldDisable = mDisableDependentsState ? mChecked : !mChecked;
		return shouldDisable || super.shouldDisableDependents();
	}

	public void setSummaryOn(CharSequence summary) {
		mSummaryOn = summary;
		if (isChecked()) {
			notifyChanged();
		}
	}

	public void setSummaryOff(CharSequence summary) {
		mSummaryOff = summary;
		if (!isChecked()) {
			notifyChanged();
		}
	}

	public void setDisableDependentsState(boolean disableDependentsState) {
		mDisableDependentsState = disableDependentsState;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getBoolean(index, false);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		setChecked(restoreValue ? getPersistedBoolean(mChecked) : (Boolean) defaultValue);
	}

	/**
	 * 按当前状态设置摘要文字，无摘要时隐藏
	 */
	void syncSummaryView(View view) {
		TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
		if (summaryView != null) {
			boolean useDefaultSummary = true;
			if (mChecked && !TextUtils.isEmpty(mSummaryOn)) {
				summaryView.setText(mSummaryOn);
				useDefaultSummary = false;
			} else if (!mChecked && !TextUtils.isEmpty(mSummaryOff)) {
				summaryView.setText(mSummaryOff);
				useDefaultSummary = false;
			}
			if (useDefaultSummary) {
				final CharSequence summary = getSummary();
				if (!TextUtils.isEmpty(summary)) {
					summaryView.setText(summary);
					useDefaultSummary = false;
				}
			}
			summaryView.setVisibility(useDefaultSummary ? View.GONE : View.VISIBLE);
		}
	}
}
