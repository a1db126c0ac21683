package com.zalrivex.app.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.viewpagerindicator.FragmentAdapter;

/**
 * ActivityMain's tab bar: one icon tab per fragment. Selecting a tab shows its flipper child, makes it the
 * current fragment and loads it; tapping the current tab refreshes it.
 */
public class MyIconTabPageIndicator extends LinearLayout {

	public ActivityMain mainActivity;
	public int CurrentIndex = -1;
	private ViewFlipper viewFlipper;
	private FragmentAdapter adapter;

	public MyIconTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewFlipper(ViewFlipper viewFlipper) {
		this.viewFlipper = viewFlipper;
	}

	public void setPagerAdapter(FragmentAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			ImageView tab = new ImageView(getContext());
			tab.setImageResource(adapter.getIconResId(i));
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (index == CurrentIndex) {
						MyIconTabPageIndicator.this.adapter.getItem(index).refreshWebContent(true);
					} else {
						setCurrentItem(index);
					}
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		if (adapter.getCount() > 0) {
			setCurrentItem(0);
		}
	}

	/** Selects tab index; an index without a tab is ignored. */
	public void setCurrentItem(int index) {
		if (index >= adapter.getCount()) {
			return;
		}
		CurrentIndex = index;
		viewFlipper.setDisplayedChild(index);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
		BaseFragment fragment = adapter.getItem(index);
		mainActivity.SetCurrentFragment(fragment);
		fragment.loadUrl(false);
	}
}
