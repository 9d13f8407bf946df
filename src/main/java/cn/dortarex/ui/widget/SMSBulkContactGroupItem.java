/*
 * A single-line TextView chip that implements Checkable by switching its style: checked shows
 * white text on the pressed bubble, unchecked shows green text on the normal bubble. init sets
 * fixed dp sizes: 26dp height, 3dp vertical margins, 10dp side and 2dp vertical padding, 16dp
 * text, and ellipsizing at a 250dp maximum width.
 */
package cn.dortarex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.util.ViewUtils;

public class SMSBulkContactGroupItem extends TextView implements Checkable {
	private int verticalPadding;				//垂直padding
	private int leftPadding;					//左padding
	private int rightPadding;					//右padding
	
	private int itemHeight;						//！item高度
	private int verticalMargin;					//垂直margin
	private int maxWidth; 						//！item最大宽度

	private boolean isChecked = false;
	
	/**
	 * 	Constructor
	 * @param context
	 */
	public SMSBulkContactGroupItem(Context context) {
		this(context, null, 0);
	}
	
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public SMSBulkContactGroupItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SMSBulkContactGroupItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}

	/**
	 * 改变视图样式
	 * @param checked
	 */
	private void changeColor(boolean checked) {
		if (checked) {
			setBackgroundResource(R.drawable.sms_name_bubble_click);
			this.setTextColor(Color.WHITE);
		} else {
			this.setTextColor(0xFF22C09D);
			setBackgroundResource(R.drawable.sms_name_bubble_nor);
		}
		setPadding(leftPadding, verticalPadding, rightPadding, verticalPadding);
	}
	
	/**
	 * 初始化各成员变量
	 */
	private void initDimensions() {
		verticalPadding = ViewUtils.dpToPx(2);
		leftPadding = ViewUtils.dpToPx(10);
		rightPadding = ViewUtils.dpToPx(10);
		verticalMargin = ViewUtils.dpToPx(3);
		maxWidth = ViewUtils.dpToPx(250);
		itemHeight = ViewUtils.dpToPx(26);
	}
	
	/**
	 * 应用各组件LayoutParams
	 */
	private void applyLayoutParams() {
		// These params are built for a LinearLayout parent. A parent that adds the view with other
		// params replaces them.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight);
		lp.setMargins(0, verticalMargin, 0, verticalMargin);
		setPadding(leftPadding, verticalPadding, rightPadding, verticalPadding);
		setLayoutParams(lp);
		setGravity(Gravity.CENTER);
	}
	
	/**
	 * 完成初始化工作
	 */
	private void init() {
		// This runs before initDimensions, so the padding fields are still 0 at this call.
		// applyLayoutParams sets the real padding straight after.
		changeColor(false);
		initDimensions();
		applyLayoutParams();
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
		setMaxWidth(maxWidth);
	}
	
	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		isChecked = checked;
		changeColor(checked);
	}

	@Override
	public void toggle() {
		// Flips the stored state and restyles to match. Two toggles return the chip to its first
		// look.
		isChecked = !isChecked;
		changeColor(isChecked);
	}
}
