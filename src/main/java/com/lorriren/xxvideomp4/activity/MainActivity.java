/*
 * Shows the app's main screen as four fixed tabs in a pager that cannot be swiped, with an
 * indicator bar of icon-and-text tabs. The back key first goes to the list fragment stored in
 * App.getInstance().listController, so it can leave its search state. If that fragment does not
 * take the press, two presses within three seconds close the activity.
 */
package com.lorriren.xxvideomp4.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorriren.xxvideomp4.util.ToastUtil;
import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.fragment.ChannelTabFragment;
import com.lorriren.xxvideomp4.fragment.CollectionFragment;
import com.lorriren.xxvideomp4.fragment.LocalVideoFragment;
import com.lorriren.xxvideomp4.fragment.MoreFragment;
import com.lorriren.xxvideomp4.fragment.ProgramListFragment;
import com.lorriren.xxvideomp4.fragment.ProgramListFragment2;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;

public class MainActivity extends BaseActivity {

	private boolean exitRequested = false;

	/**
	 * Starts at 0, so the first press is always more than 3000 ms away and shows the toast.
	 */
	private long lastBackPressTime;

	// 监听返回键，实现回退和退出功能
	@Override
	public void onBackPressed() {
		boolean notHandled = true;
		// closeSearch or exitSearchMode returning true means the fragment used the press.
		// notHandled becomes false and the activity does nothing more.
		if (App.getInstance().listController != null
				&& App.getInstance().listController instanceof ProgramListFragment2) {
			// notHandled stays true when no known list controller is set, so the press falls
			// through to the exit check.
			notHandled = !((ProgramListFragment2) App.getInstance().listController)
					.closeSearch();
		} else if (App.getInstance().listController != null
				&& App.getInstance().listController instanceof ProgramListFragment) {
			notHandled = !((ProgramListFragment) App.getInstance().listController)
					.exitSearchMode();
		}
		if (!notHandled) // 列表已自行处理返回键
			return;
		// Math.abs compares by distance, so a clock moved backwards still counts. Example: a toast
		// at 10000 and a press at 11500 give 1500 ≤ 3000, so the activity finishes. A press at
		// 14000 gives 4000, so the toast shows again and the time is reset.
		if (Math.abs(System.currentTimeMillis() - lastBackPressTime) > 3000L) {
			ToastUtil.show(R.string.toast_key_back);
			lastBackPressTime = System.currentTimeMillis();
		} else {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From KitKat on, the status bar and navigation bar are made translucent, so the layout is
		// drawn behind them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		setContentView(R.layout.activity_main);
		SViewPager viewPager = findViewById(R.id.tabmain_viewPager);
		FixedIndicatorView indicator = findViewById(R.id.tabmain_indicator);

		// The selected tab text is tinted orange and the other tabs are gray.
		indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.rgb(234, 128, 16),
				Color.GRAY));

		IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		indicatorViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
		// Tabs change only when the indicator is tapped, not by a swipe.
		viewPager.setCanScroll(false);
		// A limit of 4 is at least getCount() - 1 = 3. All four fragments stay alive when the user
		// switches tabs, and none is rebuilt.
		viewPager.setOffscreenPageLimit(4);
	}

	/**
	 * titles and tabIcons are parallel arrays read by position, and getCount takes its value from
	 * titles. A new tab needs an entry in both arrays and a case in getFragmentForPage.
	 */
	private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		private final String[] titles = new String[] { "local", "TV",
				"Collection", "More" };

		private final int[] tabIcons = new int[] { R.drawable.tab_computer,
				R.drawable.tab_network, R.drawable.tab_mark, R.drawable.tab_more };

		private LayoutInflater inflater;

		private TabPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// A new fragment is made for each page the pager asks for. Positions past 3 return
			// null, and getCount keeps requests to the range 0–3.
			if (position == 0) {
				return new LocalVideoFragment();
			} else if (position == 1) {
				return new ChannelTabFragment();
			} else if (position == 2) {
				return new CollectionFragment();
			} else if (position == 3) {
				return new MoreFragment();
			}
			return null;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tab_main,
						container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(titles[position]);
			// The icon is drawn above the title.
			textView.setCompoundDrawablesWithIntrinsicBounds(0,
					tabIcons[position], 0, 0);
			return textView;
		}

	}
}
