package com.soldedex.player;

import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.soldedex.util.BasePlayerActivity;

import java.io.File;

/**
 * Plays a local media file: MediaListActivity opens it with the extras "title" and "path".
 */
public class Player extends BasePlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		FrameLayout frameContainer = new FrameLayout(this);
		setContentView(frameContainer);
		resetVODPlayerUtil(Uri.fromFile(new File(getIntent().getStringExtra("path"))), 0, frameContainer);
	}
}
