/*
 * Shows a tip popup dropped down below an anchor view; each show inflates a new tip layout whose
 * close view calls dismiss, and dismiss detaches that layout so the next show starts fresh.
 */
package cn.dortarex.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.dortarex.R;
import cn.dortarex.util.ViewUtils;

public class PopupTips {
	private View mCloseView;
	private View mDropDownAnchorView;
	private View mDropDownView;
	private PopupWindow mPopup;
	private LayoutInflater mInflater;

	public PopupTips(Context context, View mDropDownAnchorView) {
		this.mDropDownAnchorView = mDropDownAnchorView;
		this.mPopup = new PopupWindow(context, null, 0);
		this.mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mInflater = LayoutInflater.from(context);
	}

	public void dismiss() {
		this.mPopup.dismiss();
		this.mPopup.setContentView(null);
		this.mDropDownView = null;
	}

	public boolean isShowing() {
		return this.mPopup.isShowing();
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		this.mPopup.setOnDismissListener(listener);
	}

	public void show() {
		// The layout is inflated anew on every call, so calling show twice replaces any earlier
		// tip layout.
		this.mDropDownView = mInflater.inflate(R.layout.popup_tips_view, null);
		this.mCloseView = mDropDownView.findViewById(R.id.close_view);
		this.mCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		this.mPopup.setContentView(this.mDropDownView);
		// -2 is WRAP_CONTENT, so the window sizes to the tip in both directions.
		this.mPopup.setWindowLayoutMode(-2, -2);
		this.mPopup.setOutsideTouchable(true);
		// A y offset of -15dp pulls the tip up so it overlaps the anchor's bottom edge.
		this.mPopup.showAsDropDown(this.mDropDownAnchorView, 0, ViewUtils.dpToPx(-15));
	}
}
