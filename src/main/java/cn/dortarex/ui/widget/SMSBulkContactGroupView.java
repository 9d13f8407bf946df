/*
 * Shows an adapter's items as a flowing group of child views that run left to right and wrap into
 * rows, with an optional single-choice check state. When mDataChanged is set, the measure pass
 * rebuilds the children by calling getView for every position in order and measuring each
 * unconstrained. The layout pass places the children with the same wrapping rule the measure pass
 * used to find the height. Touches go through a GestureDetector. A confirmed single tap maps the
 * point to a position and runs PerformClick, which updates checks in performItemClick and calls
 * the item-click listener, while a long press posts CheckForLongPress; both do nothing once the
 * data has changed or the window was reattached.
 */
package cn.dortarex.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListAdapter;

/**
 * 用于群发短信界面中, 需要手动选择的联系人, 以及添加按钮的UI显示
 * 主要是模仿ListView的设计实现
 * */
public class SMSBulkContactGroupView extends AdapterView {
	
	/**
	 * {@link #getChoiceMode} 返回的常量标识
	 * 用于 @{link #setChoiceMode(int)}, 表示底下为不选择状态
	 * */
	public static final int CHOICE_MODE_NONE = AbsListView.CHOICE_MODE_NONE;
	
	/**
	 * 用于 @{link #setChoiceMode(int)}, 表示底下为单选状态
	 * */
	public static final int CHOICE_MODE_SINGLE = AbsListView.CHOICE_MODE_SINGLE;
	
	private static final String TAG = SMSBulkContactGroupView.class.getSimpleName();
	
	/**
	 * 记录事件处理的动作标识
	 * */
	public static enum RECIPIENT_EDITOR_EVENT {
		
		/**
		 * 用于表示收件人变更, 收件人选择框的状态改变
		 * */
		RECIPIENT_CHANGE,
		
		/**
		 * 用于表示折叠和展示这个界面
		 * 这个是展开这个界面
		 * */
		UNFOLD_EDITOR,
		
		/**
		 * 这个是折叠这个界面
		 * */
		FOLD_EDITOR,
		
		/**
		 * 用于表示点击添加按钮
		 * */
		CLICK_ADD_RECIPIENT,
		
		/**
		 * 用于标示收件人编辑器更新时界面需要将键盘回复到之前状态
		 * */
		SHOW_KEYBOARD,
		
		/**
		 * 用于通知界面让搜索电话号码
		 * */
		INPUTTING,
		
		/**
		 * 用于控制编辑框在布局时是否获取焦点
		 * */
		CHANGE_FOCUS;
	}
	
	/**
	 * Registered with mDataObserver while set; setAdapter unregisters the previous adapter before
	 * replacing it.
	 */
	protected ListAdapter mAdapter;
	
	/**
	 * Only CHOICE_MODE_SINGLE changes check state; any other non-none value checks nothing but
	 * still makes performItemClick report the click as handled.
	 */
	int mChoiceMode = CHOICE_MODE_NONE;
	
	/**
	 * Set by the data observer and by setAdapter; the next measure or layout pass consumes it
	 * by rebuilding or refreshing the children, and pending click and long-press runnables do
	 * nothing while it is set.
	 */
	boolean mDataChanged = false;
	
	/**
	 * Checked flags keyed by adapter position; in single mode it holds at most one true entry, and
	 * a missing key reads as unchecked.
	 */
	SparseBooleanArray mCheckStates = new SparseBooleanArray();
	
	/**
	 * Created on the first confirmed tap and reused for every later one.
	 */
	PerformClick mPerformClick = null;
	
	/**
	 * Created on the first long press and reused, so each new long press re-posts the same
	 * runnable.
	 */
	CheckForLongPress mPendingCheckForLongPress = null;
	
	/**
	 * 视图布局控制变量
	 * */
	private int dividerHeight = 0;
	
	/**
	 * Horizontal gap added before each child except the first in a row; dividerHeight is added
	 * between rows.
	 */
	private int dividerWidth = 0;
	
	/**
	 * Adapter position of the last long press, written by the gesture listener and read back when
	 * CheckForLongPress runs.
	 */
	int mMotionPosition;
	
	/**
	 * Only CHANGE_FOCUS is consulted here: it stops onLayout from giving focus to an EditText
	 * child.
	 */
	private RECIPIENT_EDITOR_EVENT event;
	
	
	
	public SMSBulkContactGroupView(Context context) {
		this(context, null, 0);
	}
	
	public SMSBulkContactGroupView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SMSBulkContactGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 用于计算一个触摸事件发生在哪一个子视图上, 复用同一个对象
	 * */
	private Rect mTouchFrame = null;
	
	/**
	 * Declared before mGestureDetector because field initializers run in textual order and the
	 * detector is built from this listener.
	 */
	private GestureDetector.SimpleOnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming the down event keeps the detector receiving the rest of the gesture, which
			// it needs to report taps and long presses.
			return true;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			int position = pointToPosition((int) x, (int) y);
			
			if (position != AdapterView.INVALID_POSITION) {
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child != null) {
					mMotionPosition = position;
					// The detector reports the long press only after its own timeout; the check is
					// then posted for a further system long-press timeout before performLongPress
					// can run.
					final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
					if (mPendingCheckForLongPress == null) {
						mPendingCheckForLongPress = new SMSBulkContactGroupView.CheckForLongPress();
					}
					// Snapshot of the attach count, so run() can tell whether the view was
					// detached and reattached meanwhile.
					mPendingCheckForLongPress.rememberWindowAttachCount();
					postDelayed(mPendingCheckForLongPress, LONG_PRESS_TIMEOUT);
				}
				super.onLongPress(e);
			}
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Taps are ignored without an adapter, but the return value still comes from the
			// superclass.
			if (mAdapter != null) {
				float x = e.getX();
				float y = e.getY();
				int position = pointToPosition((int) x, (int) y);

				if (position != AdapterView.INVALID_POSITION) {
					View child = getChildAt(position - getFirstVisiblePosition());

					if (child != null) {
						if (mPerformClick == null) {
							mPerformClick = new PerformClick();
						}
						PerformClick performClick = mPerformClick;
						performClick.mClickMotionPosition = position;
						performClick.rememberWindowAttachCount();

						// Runs synchronously rather than being posted, so the attach count just
						// remembered always matches and only the mDataChanged check in run() can
						// stop the click.
						performClick.run();
					}
				}
			}

			return super.onSingleTapConfirmed(e);
		};
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
		
	};
	
	/**
	 * 与触摸事件有关, 由 {@link #mOnGesture} 处理手势
	 * */
	private GestureDetector mGestureDetector = new GestureDetector(getContext(), mOnGesture);
	
	/**
	 * Lays children out left to right and wraps to a new row when the running width exceeds the view width.
	 * Example: width = 300, divider width 10, three 100-wide children with no margins give x ends
	 * of 100, 210 and 320, so the third wraps and ends at 100 on row two.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter != null) {
			//数据需要更新, 重置状态
			if (mDataChanged) {
				// Reached only when layout runs while the flag is still set, since measure
				// normally consumes it first; a data change wipes every check, and the visible
				// Checkable children are refreshed to unchecked.
				initView();
				updateOnScreenCheckedViews();
				mDataChanged = false;
			}
			//视图大小改变需要重新载入
			if (changed) {
				// New bounds rebuild every child from the adapter, which also remeasures them
				// unconstrained.
				loadChildView();
			}
			int count = getChildCount();
			// preWidth is the right edge of the last placed child's margin box in the current row;
			// preHeight is the bottom of the current row.
			int preWidth = 0;
			int preHeight = 0;
			int width = getWidth();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				int leftMargin = 0;
				int topMargin = 0;
				int rightMargin = 0;
				int bottomMargin = 0;
				if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
					leftMargin = mlp.leftMargin;
					topMargin = mlp.topMargin;
					rightMargin = mlp.rightMargin;
					bottomMargin = mlp.bottomMargin;
				}
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				
				// preWidth is zero only before the first child; a wrapped child restarts the row
				// below without a divider.
				if (preWidth == 0) {
					preWidth = preWidth + leftMargin + rightMargin + childWidth;
				} else {
					preWidth = preWidth + leftMargin + rightMargin + childWidth + getDividerWidth();
				}
				// The first row's height comes from the first child if it fits; if even that child
				// is too wide, the wrap branch below accounts for it instead.
				if ((i == 0) && (preWidth <= width)) { 
					preHeight = preHeight + topMargin + bottomMargin + childHeight;
				}
				// The wrapping child starts the new row, and the row bottom grows by its height
				// plus margins plus dividerHeight.
				if (preWidth > width) {
					//换行
					preWidth = rightMargin + leftMargin + childWidth; 
					preHeight = preHeight + topMargin + bottomMargin + childHeight + getDividerHeight();
					child.layout(preWidth - childWidth, preHeight - childHeight - topMargin, preWidth, preHeight - bottomMargin);
				} else {
					child.layout(preWidth - childWidth, preHeight - childHeight - topMargin, preWidth, preHeight - bottomMargin);
				}
				
				if (child instanceof EditText) {
					//编辑框占满本行剩余宽度, 并获取焦点
					child.layout(preWidth - childWidth, preHeight - childHeight - topMargin, width, preHeight - bottomMargin);
					// Focus is requested on every layout pass unless the recipient event is
					// CHANGE_FOCUS.
					if (event != RECIPIENT_EDITOR_EVENT.CHANGE_FOCUS) {
						child.requestFocus();
					}
				}
			}
		}
	}
	
	/**
	 * Measures height with the same wrapping rule as onLayout, but compares against the width spec
	 * size instead of the view width. Without an adapter, only the superclass measurement applies.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass sets a provisional size, which setMeasuredDimension below replaces when
		// an adapter is set.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With a width of 0 every child wraps: three 40-high children with dividerHeight 5 and no
		// margins give a height of 135.
		int widthSize = measureWidth(widthMeasureSpec);
		
		if (mAdapter != null) {
			//判断数据集是否已经发生了变化
			if (mDataChanged) {
				// Clears checks, then rebuilds and remeasures every child before the wrap
				// calculation reads their sizes.
				initView();
				loadChildView();
				mDataChanged = false;
			}
			int count = getChildCount();
			
			int preWidth = 0;
			int preHeight = 0;
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				int leftMargin = 0;
				int topMargin = 0;
				int rightMargin = 0;
				int bottomMargin = 0;
				if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
					leftMargin = mlp.leftMargin;
					topMargin = mlp.topMargin;
					rightMargin = mlp.rightMargin;
					bottomMargin = mlp.bottomMargin;
				}
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				
				if (preWidth == 0) {
					preWidth = preWidth + leftMargin + rightMargin + childWidth;
				} else {
					preWidth = preWidth + leftMargin + rightMargin + childWidth + getDividerWidth();
				}
				
				if ((i == 0) && (preWidth <= widthSize)) {
					preHeight = preHeight + topMargin + bottomMargin + childHeight;
				}
				
				if (preWidth > widthSize) {
					//换行
					preWidth = rightMargin + leftMargin + childWidth; //行头
					preHeight = preHeight + bottomMargin + topMargin + childHeight + getDividerHeight();  //新的一行, 需要累加上一行的高度
				}
			}
			// Height is the bottom of the last row, or 0 for an empty adapter; width is always the
			// spec-derived size, not the extent of the children.
			setMeasuredDimension(widthSize, preHeight);
		}
	}
	
	/**
	 * AT_MOST and EXACTLY both yield the spec size, so the view takes all the offered width;
	 * UNSPECIFIED gives 0.
	 */
	private int measureWidth(int widthMeasureSpec) {
		int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int specSize = View.MeasureSpec.getSize(widthMeasureSpec);
		
		switch (specMode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			break;
		case MeasureSpec.UNSPECIFIED:
		default:
			specSize = 0;
			break;
		}
		return specSize;
	}
	
	/**
	 * 载入数据
	 * 实际上这里就是, 按顺序调用适配器的getView
	 * */
	private void loadChildView() {
		// Every child is recreated with a null convertView, so no views are recycled between
		// reloads.
		removeAllViewsInLayout();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View childView = mAdapter.getView(i, null, this);
			addAndMeasureChild(childView, i);
		}
	}
	
	/**
	 * Inserts without triggering another layout request and measures with a size-0 UNSPECIFIED
	 * spec, so each child takes its preferred size; both passes use that size for wrapping.
	 */
	private void addAndMeasureChild(final View child, int index) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			// Children without params get MATCH_PARENT ones; the unconstrained measure below
			// ignores them.
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, lp);
		child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * 将通用适配器转为 {@link ListAdapter} 处理
	 * */
	@Override
	public void setAdapter(Adapter adapter) {
		// The cast throws ClassCastException for an adapter that is not a ListAdapter.
		setAdapter((ListAdapter) adapter);
	}
	
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Stops the old adapter from notifying this view.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mDataObserver);
		// Makes the next measure pass rebuild the children and clear all checks.
		mDataChanged = true;
		requestLayout();
	}
	
	/**
	 * 这里不实现
	 * */
	@Override
	public void setSelection(int position) {
	}

	@Override
	public View getSelectedView() {
		return null;
	}
	
	/**
	 * Clears checks and drops every child without setting mDataChanged.
	 */
	final void reset() {
		//初始化还原
		initView();
		
		removeAllViewsInLayout();
		requestLayout();
	}
	
	private void initView() {
		mCheckStates.clear();
	}
	
	/**
	 * Clears checks without refreshing the visible Checkable children.
	 */
	public void clearChoices() {
		if (mCheckStates != null) {
			mCheckStates.clear();
		}
	}
	
	/**
	 * 这个主要给适配器使用, 监听数据变化
	 * */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		
		@Override
		public void onChanged() {
			synchronized (SMSBulkContactGroupView.this) {
				mDataChanged = true;
			}
			// Invalidating and requesting layout let the next measure pass pick up the flag.
			invalidate();
			requestLayout();
		}
		
		@Override
		public void onInvalidated() {
			// Clears children and checks directly rather than going through mDataChanged.
			reset();
			invalidate();
			requestLayout();
		}

	};
	
	/**
	 * {@link WindowRunnnable#sameWindow()} 测试下这个window是否经过了改变
	 * 一个Runnable 放到消息队列中, 执行时这个View可能已经被重新附在新的window上, 这时不应再执行
	 * */
	private class WindowRunnnable {
		
		/**
		 * Attach count captured by rememberWindowAttachCount; sameWindow compares the current
		 * count against it.
		 */
		private int mOriginalAttachCount;

		public void rememberWindowAttachCount() {
			mOriginalAttachCount = getWindowAttachCount();
		}

		public boolean sameWindow() {
			return getWindowAttachCount() == mOriginalAttachCount;
		}
	}
	
	/**
	 * Runs performLongPress for mMotionPosition only if that child still exists, the window attach
	 * count is unchanged and the data has not changed.
	 */
	class CheckForLongPress extends WindowRunnnable implements Runnable {

		public void run() {
			final int motionPosition = mMotionPosition;
			final View child = getChildAt(motionPosition - getFirstVisiblePosition());
			if (child != null) {
				final int longPressPosition = mMotionPosition;
				final long longPressId = mAdapter.getItemId(mMotionPosition);
				
				boolean handled = false;
				if (sameWindow() && !mDataChanged) {
					handled = performLongPress(child, longPressPosition, longPressId);
				}
				if (handled) {
					// A handled long press clears the pressed state on both this view and the
					// child.
					setPressed(false);
					child.setPressed(false);
				}
			}
		}
	}
	
	class PerformClick extends WindowRunnnable implements Runnable {

		/**
		 * Adapter position of the pending click, set just before run() is called.
		 */
		int mClickMotionPosition;
		
		public void run() {
			// The data has changed since we posted this action in the event queue,
			// bail out before bad things happen
			if (mDataChanged) return;

			final ListAdapter adapter = mAdapter;
			final int motionPosition = mClickMotionPosition;
			// The position must be valid and within the adapter's count, and the view must still
			// be attached to the same window; if its child is gone, the click is skipped without
			// notice.
			if (adapter != null && getChildCount() > 0 &&
					motionPosition != INVALID_POSITION &&
					motionPosition < adapter.getCount() && sameWindow()) {
				final View view = getChildAt(motionPosition - getFirstVisiblePosition());
				if (view != null) {
					performItemClick(view, motionPosition, adapter.getItemId(motionPosition));
				}
			}
		}
	}
	
	/**
	 * The item long-click listener gets the first chance, then the context menu is tried; haptic
	 * feedback plays only when one of them handled the press.
	 */
	boolean performLongPress(final View child,
            final int longPressPosition, final long longPressId) {
		
		boolean handled = false;
		//优先交给长按监听处理
		if (getOnItemLongClickListener() != null) {
			handled = getOnItemLongClickListener().onItemLongClick(SMSBulkContactGroupView.this, child, longPressPosition, longPressId);
		}
		
		//未处理时尝试显示上下文菜单
		if (!handled) {
			// Uses ViewGroup's showContextMenuForChild with this view as the child, which asks the
			// parent chain to show a context menu.
			handled = super.showContextMenuForChild(SMSBulkContactGroupView.this);
		}
		
		if (handled) {
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
		
		return handled;
	}
	
	/**
	 * 点击事件发生, 处理点击事件
	 * */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		// Starts true, so any non-none choice mode reports the click as handled even without a
		// listener.
		boolean dispatchItemClick = true;
		boolean needRepaint = false;
		
		if (mChoiceMode != CHOICE_MODE_NONE) {
			if (mChoiceMode == CHOICE_MODE_SINGLE) {
				// Only an unchecked item changes state: tapping the checked item leaves it
				// checked, while tapping another moves the check, e.g. checked {2}, tap 5, gives
				// {5}.
				boolean newValue = !mCheckStates.get(position, false);
				
				if (newValue == true) {
					//清除其他的选定状态
					mCheckStates.clear();
					mCheckStates.put(position, true);
				}
				needRepaint = true;
			}
			
			if (needRepaint) {
				updateOnScreenCheckedViews();
			}
		} else {
			dispatchItemClick = false;
		}
		
		// The non-short-circuit | makes the superclass call, and so the item-click listener, run
		// even when dispatchItemClick is already true.
		dispatchItemClick = dispatchItemClick | super.performItemClick(view, position, id);
		
		return dispatchItemClick;
	}
	
	/**
	 * Scans children from last to first, so the last-added child wins where hit rects overlap;
	 * children that are not VISIBLE are skipped.
	 */
	public int pointToPosition(int x, int y) {
		Rect frame = mTouchFrame;
		
		if (frame == null) {
			mTouchFrame = new Rect();
			frame = mTouchFrame;
		}
		final int count = getChildCount();
		for (int i = count - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x, y)) {
					return getFirstVisiblePosition() + i;
				}
			}
		}
		return INVALID_POSITION;
	}

	/**
	 * 触摸事件的分发控制, 主要是用了{@link #mGestureDetector}
	 * */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// All touch handling goes through the detector, and its result decides whether the event
		// is consumed.
		return mGestureDetector.onTouchEvent(ev);
	}
	
	public int getChoiceMode() {
		return mChoiceMode;
	}
	
	/**
	 * Existing check states are kept when the mode changes.
	 */
	public void setChoiceMode(int mode) {
		mChoiceMode = mode;
	}
	
	/**
	 * Passing false never unchecks an item; it only refreshes the visible children and requests a layout.
	 */
	public void setItemChecked(int position, boolean value) {
		if (mChoiceMode != CHOICE_MODE_NONE) {
			if (mChoiceMode == CHOICE_MODE_SINGLE) {
				if (value) {
					mCheckStates.clear();
					mCheckStates.put(position, true);
				}
			}
			
			//将选中状态更新到可见的子视图
			updateOnScreenCheckedViews();
			
			requestLayout();
		}
	}
	
	/**
	 * Child index i maps to position getFirstVisiblePosition() + i; positions with no entry read
	 * false, and children that are not Checkable are left alone.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void updateOnScreenCheckedViews() {
		//注意这里只是做了简单的数据更新, 也就是将选中状态更新到可见的子视图
		int childCount = getChildCount();
		int firstVisiblePosition = getFirstVisiblePosition();
		int position;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			position = firstVisiblePosition + i;
			
			if (child instanceof Checkable) {
				((Checkable) child).setChecked(mCheckStates.get(position));
			}
		}
	}

	final int getDividerHeight() {
		return dividerHeight;
	}

	/**
	 * Takes effect on the next measure and layout; no layout is requested here.
	 */
	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}

	final int getDividerWidth() {
		return dividerWidth;
	}

	/**
	 * Takes effect on the next measure and layout; no layout is requested here.
	 */
	public void setDividerWidth(int dividerWidth) {
		this.dividerWidth = dividerWidth;
	}

	public RECIPIENT_EDITOR_EVENT getRecipientEditorEvent() {
		return event;
	}

	/**
	 * Only CHANGE_FOCUS changes behaviour, and only during the next layout.
	 */
	public void setRecipientEditorEvent(RECIPIENT_EDITOR_EVENT event) {
		this.event = event;
	}
	
}
