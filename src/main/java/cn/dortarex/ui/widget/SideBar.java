/*
 * Draws a vertical strip of letters from a string-array resource. While the strip is touched, it
 * scrolls a ListView to the section of the letter under the finger and shows that letter in a
 * separate TextView. The list's adapter, or the one wrapped by a HeaderViewListAdapter, serves as
 * the SectionIndexer that maps letter index to list position. setListView and setDialogText must
 * both be called before the first touch.
 */
package cn.dortarex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.dortarex.R;

/**
 * 侧边字母导航控件
 * */
public class SideBar extends View {
	
	/**
	 * Loaded once in the constructor; each index is the section index passed to the indexer.
	 */
	private String[] letters = null;
	
	/**
	 * 字母列表的资源id
	 * */
	private int stringArrayId = R.array.letter_list;
	
	/**
	 * 按下时背景
	 * */
	private boolean mShowBkg = false;
	
	private TextView mDialogText;
	
	private SectionIndexer sectionIndexer = null;
	
	private ListView list;
	
	private Paint mPaint = new Paint();
	
	/**
	 * Set to -1 between gestures so the first letter touched is always applied.
	 */
	private int oldChoose; //上次选中的字母下标
	
	private int normalColor = Color.GRAY;
	
	public SideBar(Context context) {
		this(context, null);
	}
	
	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mPaint.setAntiAlias(true); //抗锯齿
		mPaint.setTextAlign(Align.CENTER);
		mPaint.setColor(normalColor);
		letters = context.getResources().getStringArray(stringArrayId);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int height = this.getHeight();
		float pressedY = event.getY(); 
		// With height 520 and 26 letters, y = 130 gives 6; the cast truncates toward zero, so a y
		// just above the top still yields 0, while an index past the end is rejected below.
		int c = (int) (pressedY / height * letters.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Every touch-down starts a new choice and selects the touched letter as a move would.
			mShowBkg = true;
			oldChoose = -1;
			invalidate();
			// fall through
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c) {
				if (c >= 0 && c < letters.length) {
					//显示所点击的值
					mDialogText.setVisibility(View.VISIBLE);
					mDialogText.setText(letters[c]);
					//寻找到当前点击的这个值的index
					int position = sectionIndexer.getPositionForSection(c);
					// A -1 leaves oldChoose unchanged, so the same letter is retried on the next
					// move.
					if (position != -1) {
						list.setSelection(position + list.getHeaderViewsCount()); //加上偏移量
						oldChoose = c;
						invalidate();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			mDialogText.setVisibility(View.GONE);
			mShowBkg = false;
			oldChoose = -1;
			invalidate();
			break;
		}
		// Consumes every event so the strip receives the whole gesture.
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (mShowBkg) {
			canvas.drawColor(0x40191919); //按下时背景色
		}
		
		int len = letters.length;
		int height = this.getHeight();
		int width = this.getWidth();
		// Height 530 with 26 letters gives singleHeight 20 and extra 5, so letter i's baseline is
		// at 20 * i + 25 and the text size is 16.
		int singleHeight = height / len;
		int totalHeight = singleHeight * len;
		float extra = (height - totalHeight) / 2;
		float initY = singleHeight + extra;
		int textSize = height * 5 / 6 / len;
		mPaint.setTextSize(textSize);
		for (int i = 0; i < len; i++) {
			canvas.drawText(letters[i], width / 2, singleHeight * i + initY, mPaint);
		}
		super.onDraw(canvas);
	}
	
	/**
	 * 提供外部接口
	 * */
	public void setListView(ListView list) {
		this.list = list;
		if (list == null) {
			sectionIndexer = null;
		} else {
			// A list with headers wraps its adapter, so the inner adapter is used; either way it
			// must implement SectionIndexer, or the cast throws.
			if (list.getAdapter() instanceof HeaderViewListAdapter) {
				sectionIndexer = (SectionIndexer) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			} else {
				sectionIndexer = (SectionIndexer) list.getAdapter();
			}
		}
	}
	
	/**
	 * 提供外部接口设置
	 * */
	public void setDialogText(TextView dialogText) {
		this.mDialogText = dialogText;
	}
	
	public String[] getLetters() {
		return letters;
	}
	
}
