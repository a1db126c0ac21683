/*
 * Shows one tab per live category. Each tab is backed by a StarFragment built from the
 * "categoriesIds" extra and titled from the "titles" extra, and index i of both lists describes
 * the same tab. onCreate fills the fragment list before the pager gets its adapter, and hands the
 * pager to the indicator only after that.
 */
package com.zalrivex.app.gd.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.zalrivex.o2o.community.gd.custom.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播节目分类界面
 */
public class StarLiveActivity extends FragmentActivity {

	private ViewPager pager;
	private TabPageIndicator indicator;
	private FragmentPagerAdapter adapter;
	private ImageView imageBack;
	private List<String> titles = new ArrayList<>();
	private List<Integer> categoriesIds = new ArrayList<>();
	private List<Fragment> fragments = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_star_live);
		findViews();
		Intent intent = getIntent();
		// Both extras replace the empty initial lists. They must be the same length, because the
		// tab count comes from titles while each tab reads fragments by index.
		titles = intent.getStringArrayListExtra("titles");
		categoriesIds = intent.getIntegerArrayListExtra("categoriesIds");
		
		initFragment();

		pager.setAdapter(adapter);

		indicator.setViewPager(pager);
	}
	
	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		for (int categoriesId : categoriesIds) {
			StarFragment fragment = new StarFragment();
			
			Bundle args = new Bundle();
			// This key is read back by StarFragment.loadData.
			args.putInt("categoriesId", categoriesId);
			fragment.setArguments(args);
			
			fragments.add(fragment);
		}
	}

	private void findViews() {
		
		// The adapter reads fragments and titles only when the pager asks, so it can be created
		// here before initFragment fills them.
		adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		pager = (ViewPager) super.findViewById(R.id.vp_programlist);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		imageBack = (ImageView) findViewById(R.id.imageBack);
		
		imageBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StarLiveActivity.this.finish();
			}
		});
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo wraps the index into the titles list; for example, position 4 with 3
			// titles reads title 1.
			return titles.get(position % titles.size());
		}

		@Override
		public int getCount() {
			return titles.size();
		}

	}

}
