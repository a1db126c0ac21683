package com.zalrivex.app.activity;

import static com.zaldaro.BoxSupport.createSurface;
import static com.zaldaro.BoxSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldaro.BoxSupport;
import com.zaldaro.NBPVideoView;
import com.zalrivex.o2o.community.gd.custom.AppTestRunner;
import com.zalrivex.o2o.community.gd.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tvbox.TvBox;

@RunWith(AppTestRunner.class)
public class ChannelScreensTest {
	private static void assertRow(ListView list, int i, String name, String program, int logo) {
		View row = list.getAdapter().getView(i, null, list);
		assertEquals(name, ((TextView) row.findViewById(R.id.tv_channel_name)).getText().toString());
		assertEquals(program, ((TextView) row.findViewById(R.id.tv_program_name)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.iv_channel);
		assertEquals(logo, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void channelListPlaysSwitchesAndOpensTheBigScreen() throws Exception {
		TvBox box = BoxSupport.startBox();
		// as FunId 74 starts it, after N_Init and N_SetCurrentVG
		ActivityController<ShowChannelActivity> channels = Robolectric.buildActivity(ShowChannelActivity.class).setup();
		ShowChannelActivity screen = channels.get();
		ListView list = (ListView) screen.findViewById(R.id.lv_channel);
		idleUntil(() -> list.getAdapter() != null && screen.findViewById(R.id.iv_big_screen).getVisibility() == View.VISIBLE);
		assertRow(list, 0, "CCTV 1", "新闻联播", R.drawable.cctv1);
		assertRow(list, 1, "湖南卫视", "湖南新闻联播", R.drawable.hntv);
		assertRow(list, 2, "北京卫视", "档案", R.drawable.bjtv);
		TextView marquee = (TextView) screen.findViewById(R.id.mtv_program_info);
		assertEquals("06:00 北京新闻   12:00 养生堂   19:00 档案   ", marquee.getText().toString());

		// the third channel (COMMON) plays: key request, segment session, player prepared
		createSurface((NBPVideoView) screen.findViewById(R.id.nvv_player));
		View loading = screen.findViewById(R.id.pb_loaging_small);
		idleUntil(() -> loading.getVisibility() == View.GONE);

		loading.setVisibility(View.VISIBLE);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(marquee.getText().toString().startsWith("06:00 朝闻天下"));
		idleUntil(() -> loading.getVisibility() == View.GONE);

		screen.findViewById(R.id.iv_big_screen).performClick();
		Intent big = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), big.getComponent().getClassName());
		assertEquals("101", big.getStringExtra("serviceId"));

		ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class, big).setup();
		NBPVideoView video = (NBPVideoView) play.get().findViewById(R.id.videoview);
		createSurface(video);
		idleUntil(() -> play.get().findViewById(R.id.pb_loaging).getVisibility() == View.GONE);
		int scaled = video.getLayoutParams().height;
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		play.get().onTouchEvent(touch);
		int stretched = video.getLayoutParams().height;
		play.get().onTouchEvent(touch);
		assertTrue(stretched > scaled);
		assertEquals(scaled, video.getLayoutParams().height);

		play.destroy();
		channels.destroy();
		idleUntil(() -> true);
		box.stop();
	}
}
