/*
 * Serves a fixed list of BaseFragment to a pager, one page per list entry, and gives each page the
 * icon its fragment reports.
 */
package com.viewpagerindicator;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalrivex.app.activity.BaseFragment;

import java.util.List;

/**
 * The tabs of ActivityMain as a pager adapter, each with its icon.
 */
public class FragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	private final List<BaseFragment> fragments;

	public FragmentAdapter(List<BaseFragment> fragments, FragmentManager fm) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public BaseFragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getIconResId(int index) {
		// The icon comes from the fragment itself, so index must be a valid list position, just as
		// for getItem.
		return fragments.get(index).getIconId();
	}
}
