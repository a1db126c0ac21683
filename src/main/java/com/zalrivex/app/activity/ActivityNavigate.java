package com.zalrivex.app.activity;

import com.zalrivex.o2o.community.gd.custom.R;

/**
 * Popup web window without a title bar.
 */
public class ActivityNavigate extends BaseSetupActivity {
	@Override
	public int loadViewId() {
		return R.layout.activity_navigate;
	}
}
