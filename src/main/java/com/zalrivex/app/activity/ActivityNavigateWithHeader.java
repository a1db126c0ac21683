package com.zalrivex.app.activity;

import com.zalrivex.o2o.community.gd.custom.R;

/**
 * Popup web window with a title bar (title, header colour, back).
 */
public class ActivityNavigateWithHeader extends BaseSetupActivity {
	@Override
	public int loadViewId() {
		return R.layout.activity_navi_header;
	}
}
