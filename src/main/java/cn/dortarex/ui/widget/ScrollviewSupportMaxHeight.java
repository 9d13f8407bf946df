package cn.dortarex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * {@link ScrollView} is default height fill_parent, and not support
 * maxHeight property, therefore, provide a solution that make ScrollView 
 * has his own maxHeight.
 * Use {@link #setMaxHeight(int)} to set the maxHeight.
 *
 */
public class ScrollviewSupportMaxHeight extends ScrollView {
	
	public static final String TAG = ScrollviewSupportMaxHeight.class.getSimpleName();

	/**
	 * The default cap is 150 in raw pixels, not density-scaled.
	 */
	private int mMaximum = 150;
	
	public ScrollviewSupportMaxHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specSize = View.MeasureSpec.getSize(measureSpec);
		int specMode = View.MeasureSpec.getMode(measureSpec);
		
		// Without an exact height, the scroll view wraps its single child's height capped at
		// mMaximum. With more than one child, the spec size is used before capping.
		if (specMode != MeasureSpec.EXACTLY) {
			//get it's content size, only support one child
			result = specSize;
			if (this.getChildCount() == 1) {
				result = this.getChildAt(0).getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			}
			if (result > mMaximum) {
				result = mMaximum;
			}
		} else {
			result = specSize;
		}
		return result;
	}
	
	private int measureWidth(int measureSpec) {
		return View.MeasureSpec.getSize(measureSpec);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//calculate children measurement
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		
		//Measure Height
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}
	
	/**
	 * Set the max height of ScrollView can be provide.
	 * @param maxHeight the maximum height
	 * */
	public void setMaxHeight(int maxHeight) {
		this.mMaximum = maxHeight;
	}

}
