package cn.dortarex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;

import cn.dortarex.R;
import cn.dortarex.ui.adapter.ViewHolder;
import cn.dortarex.util.VibrationHelper;

import com.nineoldandroids.view.ViewHelper;

/**
 * 行可左右侧滑的列表（PullToRefreshListViewPro 的侧滑部分，无下拉刷新）：行内 swipe_layout 平时 scrollX 为自身宽度，
 * 右滑过半回调 onRight，左滑过半回调 onLeft。
 */
public class SwipeLeftOrRightListView extends ListView {

	private int mSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;

	private View mDownView;
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	private VelocityTracker mVelocityTracker;

	int mDownPosition;
	int mViewWidth;

	private VibrationHelper mFeedback;

	protected long mAnimationTime = 150;

	private boolean mSwipeEnable = true;

	SwipeListViewListener onSwipeListViewListener;

	public SwipeLeftOrRightListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeLeftOrRightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeLeftOrRightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		ViewConfiguration vc = ViewConfiguration.get(context);
		mSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 8;
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mFeedback = new VibrationHelper();
		mFeedback.init(context);
		mFeedback.setEnabled(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handleActionDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			return handleActionMove(ev);
		case MotionEvent.ACTION_UP:
			handleActionUp(ev);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void handleActionDown(MotionEvent event) {
		mDownView = null;
		mDownX = event.getX();
		mDownY = event.getY();
		mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
		// 页脚（如“搜索云端”按钮）不可侧滑
		if (!mSwipeEnable || mDownPosition == ListView.INVALID_POSITION
				|| mDownPosition < getHeaderViewsCount()
				|| mDownPosition >= getCount() - getFooterViewsCount()) {
			return;
		}
		mDownView = ViewHolder.get(getChildAt(mDownPosition - getFirstVisiblePosition()), R.id.swipe_layout);
		if (mDownView != null) {
			mViewWidth = mDownView.getWidth();
			mFeedback.setEnabled(true);
			mVelocityTracker = VelocityTracker.obtain();
			mVelocityTracker.addMovement(event);
		}
	}

	private boolean handleActionMove(MotionEvent event) {
		if (mVelocityTracker == null || mDownView == null) {
			return super.onTouchEvent(event);
		}
		mVelocityTracker.addMovement(event);
		float deltaX = event.getX() - mDownX;
		float deltaY = event.getY() - mDownY;
		if (Math.abs(deltaX) > mSlop && Math.abs(deltaY) < mSlop) {
			mSwiping = true;
			MotionEvent cancelEvent = MotionEvent.obtain(event);
			cancelEvent.setAction(MotionEvent.ACTION_CANCEL
					| (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
			super.onTouchEvent(cancelEvent);
			cancelEvent.recycle();
		}
		if (mSwiping) {
			ViewHelper.setScrollX(mDownView, (int) (-deltaX) + mViewWidth);
			if (Math.abs(deltaX) > (mViewWidth / 2)) {
				mFeedback.vibrateAndDisable();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void handleActionUp(MotionEvent event) {
		if (mVelocityTracker == null || mDownView == null || !mSwiping) {
			return;
		}
		float deltaX = event.getX() - mDownX;
		mVelocityTracker.computeCurrentVelocity(1000);
		float velocityX = Math.abs(mVelocityTracker.getXVelocity());
		float velocityY = Math.abs(mVelocityTracker.getYVelocity());
		boolean swipe = false;
		boolean swipeRight = false;
		if (Math.abs(deltaX) > (mViewWidth / 2)) {
			swipe = true;
			swipeRight = (deltaX > 0);
		} else if (mMinFlingVelocity <= velocityX && velocityX <= mMaxFlingVelocity && velocityY < velocityX) {
			swipe = true;
			swipeRight = (mVelocityTracker.getXVelocity() > 0);
		}

		ResetScrollXAnimation anim = new ResetScrollXAnimation(mDownView,
				swipe ? (swipeRight ? 0 : mViewWidth * 2) : mViewWidth);
		if (swipe) {
			anim.setAnimationListener(createAnimationListener(swipeRight));
		}
		anim.setDuration(mAnimationTime);
		anim.setFillEnabled(true);
		mDownView.startAnimation(anim);

		mVelocityTracker.recycle();
		mVelocityTracker = null;
		mSwiping = false;
	}

	private Animation.AnimationListener createAnimationListener(final boolean isDismissRight) {
		final View downView = mDownView;
		final int position = mDownPosition - getHeaderViewsCount();
		return new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 一秒后恢复行的位置，再允许操作列表
				downView.postDelayed(new Runnable() {
					@Override
					public void run() {
						ViewHelper.setScrollX(downView, mViewWidth);
						setEnabled(true);
					}
				}, 1000);
				if (onSwipeListViewListener != null) {
					if (isDismissRight) {
						onSwipeListViewListener.onRight(position);
					} else {
						onSwipeListViewListener.onLeft(position);
					}
				}
			}
		};
	}

	/**
	 * 把 scrollX 从开始时的值动画到目标值
	 */
	private static class ResetScrollXAnimation extends Animation {
		final View mView;
		final int targetScrollX;
		int extraScrollX;

		ResetScrollXAnimation(View v, int scrollX) {
			mView = v;
			targetScrollX = scrollX;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			mView.scrollTo((int) (targetScrollX - extraScrollX * (1 - interpolatedTime)), mView.getScrollY());
		}

		@Override
		public void reset() {
			extraScrollX = targetScrollX - mView.getScrollX();
			super.reset();
		}
	}

	public interface SwipeListViewListener {
		void onRight(int position);

		void onLeft(int position);
	}

	public void setOnSwipeCallback(SwipeListViewListener callback) {
		this.onSwipeListViewListener = callback;
	}

	public void setSwipeEnable(boolean enable) {
		this.mSwipeEnable = enable;
	}
}
