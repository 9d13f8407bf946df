/*
 * A ListView that combines pull-down-to-refresh with horizontal swiping of single rows, both
 * driven from onTouchEvent. Vertical drags that start while the first visible item is index 0 move
 * a header through PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING and DONE.
 * _changeHeaderViewByState then sets the header's padding, arrow, progress bar and text for that
 * state. The header is hidden by a negative top padding equal to its measured height, and it stays
 * fully shown after a refresh until onRefreshComplete sets DONE. Horizontal drags on rows allowed
 * by SwipeLeftOrRightEnableListener go through handleActionDown, handleActionMove and
 * handleActionUp, which scroll the row's swipe_layout and report the result through
 * SwipeListViewListener.
 */
package cn.dortarex.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.util.VibrationHelper;
import cn.dortarex.ui.adapter.ViewHolder;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

public class PullToRefreshListViewPro extends ListView implements AbsListView.OnScrollListener {
	private static final String TAG = "PullToRefreshListView";
	
	/**
	 * Header states. onTouchEvent, clickRefresh and onRefreshComplete assign mState, then call
	 * _changeHeaderViewByState to show it.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	
	private LayoutInflater mInflater;
	
	private LinearLayout mHeadView;
	
	private TextView mTipsTextview;
	private TextView mLastUpdatedTextView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	
	private RotateAnimation mAnimation;
	private RotateAnimation mReverseAnimation;
	
	/**
	 * True once mStartY holds the starting point for the current pull. It is only set while the
	 * first visible item is index 0, and it is cleared on ACTION_UP.
	 */
	private boolean mIsRecorded;
	
	private int mHeadContentWidth;
	private int mHeadContentHeight;
	/**
	 * The layout's own top padding, restored in REFRESHING so the header shows at its full height.
	 */
	private int mHeadContentOriginalTopPadding;
	
	private int mStartY;
	private int mFirstItemIndex;
	
	/**
	 * Java's default of 0 makes the first state PULL_TO_REFRESH while the header is hidden. The
	 * first move with no downward distance, or the first ACTION_UP, turns it into DONE.
	 */
	private int mState;
	
	/**
	 * Set when the state enters RELEASE_TO_REFRESH, so that a later return to PULL_TO_REFRESH
	 * plays the reverse arrow rotation. Cleared after that and on every ACTION_UP.
	 */
	private boolean mIsBack;
	
	public OnRefreshListener mRefreshListener;
	
	//侧滑特性
	private int mSlop;

	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;

	private View mDownView; // 按下位置的条目视图
	private float mDownX; // The x location of the touch on mDownView
	private float mDownY;
	private boolean mSwiping; // 是否正在侧滑
	private VelocityTracker mVelocityTracker;

	/**
	 * Position from pointToPosition, which counts header views. Listeners receive it minus
	 * getHeaderViewsCount().
	 */
	int mDownPosition;
	/**
	 * Width of the swiped view. A resting row sits at scrollX equal to this width, so 0 is fully
	 * swiped right and twice the width is fully swiped left.
	 */
	int mViewWidth;

	private VibrationHelper mFeedback;

	/**
	 * Duration in milliseconds of the settle and dismiss animations made in handleActionUp.
	 */
	protected long mAnimationTime = 150;

	SwipeListViewListener onSwipeListViewListener;
	
	// listview中的item是否可以滑动
	private SwipeLeftOrRightEnableListener mSwipeLeftOrRightEnableListener;
	
	/**
	 * When false, onTouchEvent passes every event straight to ListView and skips both pull and
	 * swipe handling.
	 */
	private boolean mIsListenScroll = true;
	
	public PullToRefreshListViewPro(Context context) {
		super(context);
		
		_init(context);
	}

	public PullToRefreshListViewPro(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        _init(context);
    }
	
	public PullToRefreshListViewPro(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        _init(context);
    }  
	
	/**
	 * Shows mState on the header, so callers must assign mState before calling it. Both arrow
	 * rotations use fillAfter, so the arrow keeps its end angle until clearAnimation or the next
	 * rotation.
	 */
	private void _changeHeaderViewByState() {
		switch (mState) {
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextview.setVisibility(View.VISIBLE);
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			
			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(mAnimation);
			
			mTipsTextview.setText(R.string.pull_to_refresh_release_label);
			break;
			
		case PULL_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mTipsTextview.setVisibility(View.VISIBLE);
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变成PULL_TO_REFRESH状态
			if(mIsBack) {
				mIsBack = false;
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mReverseAnimation);
			}
			
			mTipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
			
		// Only REFRESHING and DONE change the header padding here. In the two pull states,
		// onTouchEvent sets the padding from the drag distance.
		case REFRESHING:
			// 下拉刷新组件完全显示
			mHeadView.setPadding(mHeadView.getPaddingLeft(),
					mHeadContentOriginalTopPadding,
					mHeadView.getPaddingRight(),
					mHeadView.getPaddingBottom());
			mHeadView.invalidate();
			
			mProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			
			mTipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
			break;
			
		case DONE:
			// 下拉刷新组件隐藏
			mHeadView.setPadding(mHeadView.getPaddingLeft(),
					-1 * mHeadContentHeight,
					mHeadView.getPaddingRight(),
					mHeadView.getPaddingBottom());
			mHeadView.invalidate();
			
			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.clearAnimation();
			// Restores the arrow drawable, because REFRESHING hid the arrow and cleared its
			// rotation.
			mArrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mTipsTextview.setText(R.string.pull_to_refresh_pull_label);
			mLastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}
	}

	@TargetApi(9)
	private void _init(Context context) {
		if(!isInEditMode()) {
			mAnimation = new RotateAnimation(0, - 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mAnimation.setInterpolator(new LinearInterpolator());
			mAnimation.setDuration(100);
			mAnimation.setFillAfter(true);
			
			mReverseAnimation = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mReverseAnimation.setInterpolator(new LinearInterpolator());
			mReverseAnimation.setDuration(100);
			mReverseAnimation.setFillAfter(true);
			
			mInflater = LayoutInflater.from(context);
			mHeadView = (LinearLayout)mInflater.inflate(R.layout.pull_to_refresh_head, null);
			
			// 小箭头设置最小宽度和高度
			mArrowImageView = (ImageView)mHeadView.findViewById(R.id.head_arrowImageView);
			mArrowImageView.setMinimumWidth(50);
			mArrowImageView.setMinimumHeight(50);
			
			mProgressBar = (ProgressBar)mHeadView.findViewById(R.id.head_progressBar);
			mTipsTextview = (TextView)mHeadView.findViewById(R.id.head_tipsTextView);
			mLastUpdatedTextView = (TextView)mHeadView.findViewById(R.id.head_lastUpdatedTextView);
			
			// 获取一些初始值
			mHeadContentOriginalTopPadding = mHeadView.getPaddingTop();
			// The header has to be measured by hand before it is attached, so that its height is
			// known for hiding it.
			_measureView(mHeadView);
			mHeadContentHeight = mHeadView.getMeasuredHeight();
			mHeadContentWidth = mHeadView.getMeasuredWidth();
			
			// 设置下拉刷新头默认隐藏
			mHeadView.setPadding(mHeadView.getPaddingLeft(), -1 * mHeadContentHeight, mHeadView.getPaddingRight(), mHeadView.getPaddingBottom());
			mHeadView.invalidate();
			
			// isSelectable is false. The header takes adapter position 0, which is why swipe
			// positions later subtract getHeaderViewsCount().
			addHeaderView(mHeadView, null, false);
			
			// 不需要HeaderDivider
			setHeaderDividersEnabled(false);
			
			// The list listens to its own scrolling so that onScroll can keep mFirstItemIndex
			// current.
			setOnScrollListener(this);
			
			// 系统版本大于8时，禁用当listview达到顶部或底部拉动过度效果
			if(Build.VERSION.SDK_INT > 8)
				this.setOverScrollMode(OVER_SCROLL_NEVER);
			
			// 侧滑特性
			ViewConfiguration vc = ViewConfiguration.get(context);
			mSlop = vc.getScaledTouchSlop();
			// The system minimum fling velocity is multiplied by 8, so only fast flicks count as a
			// swipe in handleActionUp.
			mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 8;
			mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
			
			mFeedback = new VibrationHelper();
			mFeedback.init(context);
			mFeedback.setEnabled(true);
		}
	}
	
	/**
	 * Measures a view that has no parent yet. A view inflated with a null root has no
	 * LayoutParams, so FILL_PARENT width and WRAP_CONTENT height are assumed. A positive fixed
	 * height is measured EXACTLY. Any other height is measured UNSPECIFIED, so the view reports
	 * its natural content height.
	 */
	private void _measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
	
	private void _onRefresh() {
		if(mRefreshListener != null)
			mRefreshListener.onRefresh();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(!mIsListenScroll)
			return super.onTouchEvent(ev);
		
		switch(ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The pull start is only taken when the list is at its top. handleActionDown still
			// runs for every press so a row swipe can begin.
			if(mFirstItemIndex == 0 && !mIsRecorded) {
				mIsRecorded = true;
				mStartY = (int)ev.getY();
			}
			
			handleActionDown(ev);
			break;
		case MotionEvent.ACTION_UP:
			// The swipe is finished before the pull state is resolved. PULL_TO_REFRESH collapses
			// to DONE, RELEASE_TO_REFRESH starts a refresh, and REFRESHING and DONE are left as
			// they are.
			handleActionUp(ev);
			
			if(mState != REFRESHING && mState != DONE) {
				if(mState == PULL_TO_REFRESH) {
					mState = DONE;
					_changeHeaderViewByState();
				}
				
				if(mState == RELEASE_TO_REFRESH) {
					mState = REFRESHING;
					_changeHeaderViewByState();
					_onRefresh();
				}
			}
			mIsRecorded = false;
			mIsBack = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final int y = (int)ev.getY();
			// If the list reaches the top during a drag, the start point is taken here. The pull
			// distance then counts from that moment, not from the press.
			if(!mIsRecorded && mFirstItemIndex == 0) {
				mIsRecorded = true;
				mStartY = y;
			}
			
			// Pull states only change while no refresh is running, a start point exists and no
			// horizontal swipe is active.
			if(mState != REFRESHING && mIsRecorded && !mSwiping) {
				
				if(mState == RELEASE_TO_REFRESH) {
					// RELEASE State
					if((y - mStartY) < mHeadContentHeight + 20 && (y - mStartY) > 0) {
						mState = PULL_TO_REFRESH;
						
						_changeHeaderViewByState();
					}
					else if(y - mStartY <= 0) {
						mState = DONE;
						
						_changeHeaderViewByState();
					}
				}
				else if(mState == PULL_TO_REFRESH) {
					// PULL State
					if((y - mStartY) >= mHeadContentHeight + 20) {
						mState = RELEASE_TO_REFRESH;
						
						mIsBack = true;
						_changeHeaderViewByState();
					}
					else if(y - mStartY <= 0) {
						mState = DONE;
						
						_changeHeaderViewByState();
					}
				}
				else if(mState == DONE) {
					// DONE State
					if((y - mStartY) > 0) {
						mState = PULL_TO_REFRESH;
						_changeHeaderViewByState();
					}
				}
				
				// The header follows the finger one to one. With a 100 px header and a 60 px drag,
				// the top padding is -40, so 60 px of the header show.
				if(mState == PULL_TO_REFRESH) {
					mHeadView.setPadding(mHeadView.getPaddingLeft(),
							(y - mStartY) + (-1 * mHeadContentHeight),
							mHeadView.getPaddingRight(),
							mHeadView.getPaddingBottom());
					mHeadView.invalidate();
				}
				if(mState == RELEASE_TO_REFRESH) {
					mHeadView.setPadding(mHeadView.getPaddingLeft(),
							y - mStartY - mHeadContentHeight,
							mHeadView.getPaddingRight(),
							mHeadView.getPaddingBottom());
					mHeadView.invalidate();
				}
			}
		
			// After a vertical drag beyond the touch slop from a recorded start, ListView gets the
			// event to scroll. Otherwise handleActionMove decides whether a row swipe takes it.
			if(!mSwiping && mIsRecorded && y - mStartY > mSlop)
				return super.onTouchEvent(ev);
			else 
				return handleActionMove(ev);
		}
		// DOWN, UP and any other action, such as CANCEL, also reach ListView's normal handling.
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 定义滚动组件接口函数
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index 0 means the header itself is visible, which is the condition that lets a pull
		// start.
		mFirstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	/**
	 * 定义刷新组件接口
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}
	
	/**
	 * 设置最后更新文本
	 * @param string
	 */
	public void changLastUpdatedText(String string) {
		mLastUpdatedTextView.setText(string);
	}
	
	/**
	 * Scrolls to the top and goes straight into REFRESHING without a gesture. The listener fires
	 * at once.
	 */
	public void clickRefresh() {
		setSelection(0);
		
		mState = REFRESHING;
		_changeHeaderViewByState();
		_onRefresh();
	}
	/**
	 * Hides the header and returns to DONE, which lets a new pull start. It has to follow each
	 * onRefresh.
	 */
	public void onRefreshComplete() {
		mState = DONE;
		_changeHeaderViewByState();
	}
	public void onRefreshComplete(String updateDate) {
		mLastUpdatedTextView.setText(updateDate);
		onRefreshComplete();
	}
	
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mRefreshListener = onRefreshListener;
	}
	
	/**
	 * 拖拽过程中是否监听滚动
	 * @param bln
	 */
	public void setScrollListenOrNot(boolean bln) {
		if(bln)
			mIsListenScroll = true;
		else
			mIsListenScroll = false;
	}
	
	/**
	 * left right slide close or launch
	 */
	private void handleActionDown(MotionEvent event) {
		mDownX = event.getX();
		mDownY = event.getY();
		mDownView = null;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
		if (mDownPosition == ListView.INVALID_POSITION) {
			return;
		}
		// 根据下标获得子View
		if(mSwipeLeftOrRightEnableListener != null && mSwipeLeftOrRightEnableListener.isSwipeEnable(mDownPosition - getHeaderViewsCount())) {
			mDownView = ViewHolder.get(
				getChildAt(mDownPosition - getFirstVisiblePosition()),
				R.id.swipe_layout);
			
			if (mDownView != null) {
				mViewWidth = mDownView.getWidth();
			}
			// Re-arms the one vibration per gesture that handleActionMove triggers through
			// vibrateAndDisable.
			mFeedback.setEnabled(true);
			
			mVelocityTracker = VelocityTracker.obtain();
			mVelocityTracker.addMovement(event);
		}
	}
	
	/**
	 * A swipe starts once horizontal movement passes the slop while vertical movement stays under
	 * it. With a slop of 16, dx 20 and dy 5 start it. Once mSwiping is set, it stays true until
	 * handleActionUp, even if the finger later moves vertically.
	 */
	private boolean handleActionMove(MotionEvent event) {
		final boolean result;
		if (mVelocityTracker == null || mDownView == null) {
			result = super.onTouchEvent(event);
		} else {
			mVelocityTracker.addMovement(event);
			float deltaX = event.getX() - mDownX;
			float deltaY = event.getY() - mDownY;

			if (Math.abs(deltaX) > mSlop && Math.abs(deltaY) < mSlop) {
				mSwiping = true;
				// The copied event is sent as a CANCEL through onTouchEvent. It matches no case
				// there and reaches ListView, which then drops its press and scroll tracking while
				// the row moves.
				MotionEvent reCreateCancelEvent = MotionEvent.obtain(event);
				reCreateCancelEvent.setAction(MotionEvent.ACTION_CANCEL |
						(event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
				onTouchEvent(reCreateCancelEvent);
				reCreateCancelEvent.recycle();
			}
			if (mSwiping) {
				// 滑动使用ScrollX平移
				int scrollX = (int)(- deltaX) + mViewWidth;
				ViewHelper.setScrollX(mDownView, scrollX);

				if (Math.abs(deltaX) > (mViewWidth/2)) {
					mFeedback.vibrateAndDisable();
				}
				// Returning true consumes the move, so the list does not scroll during a swipe.
				result = true;
			} else {
				result = super.onTouchEvent(event);
			}
		}
		return result;
	}
	
	/**
	 * Chooses between dismissing and restoring the row. It does nothing unless a swipe is active.
	 * In that case the tracker is left for the next handleActionDown to recycle.
	 */
	private void handleActionUp(MotionEvent event) {
		if (mVelocityTracker == null || mDownView == null || !mSwiping) {
			return;
		}
		float deltaX = event.getX() - mDownX;
		// Velocities are in pixels per second.
		mVelocityTracker.computeCurrentVelocity(1000);
		float velocityX = Math.abs(mVelocityTracker.getXVelocity());
		float velocityY = Math.abs(mVelocityTracker.getYVelocity());
		boolean swipe = false;
		boolean swipeRight = false;

		// 长度大于条目的一半时，认为是有效操作
		if (Math.abs(deltaX) > (mViewWidth/2)) {
			swipe = true;
			swipeRight = (deltaX > 0);
		} else if (mMinFlingVelocity <= velocityX && velocityX <= mMaxFlingVelocity
				&& velocityY < velocityX) {
			// 速度在可接受的范围内
			swipe = true;
			swipeRight = (mVelocityTracker.getXVelocity() > 0);
		}
		
		//处理侧滑时Item滑出/恢复的动画
		if (swipe) {
			// 滑出动画
			int mScrollX = swipeRight ?
					0 : mViewWidth*2;
			ResetScrollXAnimation vanim = new ResetScrollXAnimation(mDownView, mScrollX);
			{
				Animation.AnimationListener mAnimationListener = createAnimationListener(swipeRight);
				vanim.setAnimationListener(mAnimationListener);
			}
			vanim.setDuration(mAnimationTime);
			vanim.setFillEnabled(true);

			mDownView.startAnimation(vanim);
		} else {
			// 恢复动画
			ResetScrollXAnimation resetAnimation = new ResetScrollXAnimation(mDownView, mViewWidth);
			resetAnimation.setDuration(mAnimationTime);
			resetAnimation.setFillEnabled(true);

			mDownView.startAnimation(resetAnimation);
		}

		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		mSwiping = false;
	}
	
	/**
	 * 侧滑完成后的动画监听
	 */
	private Animation.AnimationListener createAnimationListener(final boolean isDismissRight) {
		final View mDownViewNow = mDownView;
		return new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				PullToRefreshListViewPro.this.setEnabled(false);
				PullToRefreshListViewPro.this.setClickable(false);
				PullToRefreshListViewPro.this.setFocusable(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				lockingSwipeListView(mDownViewNow);
				if (onSwipeListViewListener != null && mDownPosition != ListView.INVALID_POSITION) {
					int position = mDownPosition - getHeaderViewsCount();
					if(isDismissRight){
						onSwipeListViewListener.onRight(position);
					} else {
						onSwipeListViewListener.onLeft(position);
					}
				}
			}
		};
	}
	
	/**
	 * 侧滑完成后的属性动画监听
	 */
	private Animator.AnimatorListener createAnimatorListener(final boolean isDismissRight) {
		final View mDownViewNow = mDownView;
		return new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
				PullToRefreshListViewPro.this.setEnabled(false);
				PullToRefreshListViewPro.this.setClickable(false);
				PullToRefreshListViewPro.this.setFocusable(false);
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				lockingSwipeListView(mDownViewNow);
				if (onSwipeListViewListener != null && mDownPosition != ListView.INVALID_POSITION) {
					int position = mDownPosition - getHeaderViewsCount();
					if(isDismissRight){
						onSwipeListViewListener.onRight(position);
					} else {
						onSwipeListViewListener.onLeft(position);
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}
		};
	}
	
	/**
	 * Animates a view's scrollX from wherever it is when the animation starts to a target value.
	 */
	public class ResetScrollXAnimation extends Animation {
		// View to be animated
		View mView;
		// The target scrollX
		int targetScrollX;
		// The original scrollX.
		int originalScrollX;
		// Difference between the target and the original scrollX.
		int extraScrollX;

		protected ResetScrollXAnimation(View v, int deltaScrollX) {
			this.mView = v;
			targetScrollX = deltaScrollX;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// With an original scrollX of 300 and a target of 0, extraScrollX is -300, so at time
			// 0.5 scrollX is 150 and at time 1 it is 0.
			int scrollX = (int)(targetScrollX - extraScrollX*(1-interpolatedTime));
			mView.scrollTo(scrollX, mView.getScrollY());
			mView.requestLayout();
		}

		/**
		 * Animation.initialize calls reset, so the starting scrollX is read when the animation
		 * begins, not when it is built.
		 */
		@Override
		public void reset() {
			// Get the original scrollX
			originalScrollX = mView.getScrollX();
			// The offset is the delta between the current and the target scrollX
			extraScrollX = targetScrollX - originalScrollX;
			super.reset();
		}
	}
	
	/**
	 * Keeps the list disabled for 1000 ms after a dismissal. Then it moves the row back to the
	 * resting scrollX, using mViewWidth as it is at that moment, and re-enables the list.
	 */
	final void lockingSwipeListView(final View view) {
		PullToRefreshListViewPro.this.setEnabled(false);
		PullToRefreshListViewPro.this.setClickable(false);
		PullToRefreshListViewPro.this.setFocusable(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewHelper.setScrollX(view, mViewWidth);
				PullToRefreshListViewPro.this.setEnabled(true);
				PullToRefreshListViewPro.this.setClickable(true);
				PullToRefreshListViewPro.this.setFocusable(true);
			}
		}, 1000);
	}
	
	/**
	 * Positions passed to these callbacks already exclude header views.
	 */
	public interface SwipeListViewListener {
		void onRight(int position);
		void onLeft(int position);
	}
	
	/**
	 * Applies only to animations created after the call.
	 */
	public void setmAnimationTime(long mAnimationTime) {
		this.mAnimationTime = mAnimationTime;
	}
	
	public void setOnSwipeCallback(SwipeListViewListener callback) {
		this.onSwipeListViewListener = callback;
	}
	
	public void setSwipeLeftOrRightEnableListener(SwipeLeftOrRightEnableListener swipeLeftOrRightEnableListener) {
		this.mSwipeLeftOrRightEnableListener = swipeLeftOrRightEnableListener;
	}
	
	/**
	 * Receives the adapter position minus the header count.
	 */
	public interface SwipeLeftOrRightEnableListener {
		boolean isSwipeEnable(int position);
	}
}
