package cn.dortarex.ui.fragment.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dortarex.R;
import cn.dortarex.app.ui.AppFragmentBaseActivity;

/**
 * 首次启动的引导页（SettingUtility.firstStart()），在登录界面之前显示；最后一页的按钮回到登录界面。
 */
public class GuidePagesActivity extends AppFragmentBaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_pages);
		getSupportActionBar().hide();
		final String[] pages = getResources().getStringArray(R.array.guide_pages);
		final View start = findViewById(R.id.guide_start);
		start.setOnClickListener(this);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(GuidePagesActivity.this);
				page.setText(pages[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				start.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		start.setVisibility(pages.length == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onReceive(Message msg) {
	}

	@Override
	public void onBind(boolean isConnected) {
	}
}
