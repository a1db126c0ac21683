/*
 * Shows the guide layout and waits for its enter button.
 */
package com.zalrivex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrivex.app.utils.PreferenceUtils;
import com.zalrivex.o2o.community.gd.custom.R;

/**
 * The guide page, shown once: entering clears isShowGuidePage and goes on to ActivityMain.
 */
public class ActivityGuide extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is stored as false before leaving. finish() then removes this screen,
				// so pressing back from ActivityMain doesn't return here.
				PreferenceUtils.putBoolean(ActivityGuide.this, "isShowGuidePage", false);
				startActivity(new Intent(ActivityGuide.this, ActivityMain.class));
				finish();
			}
		});
	}
}
