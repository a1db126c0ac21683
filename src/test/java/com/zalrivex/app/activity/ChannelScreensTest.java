/*
 * Checks the channel list screen and the full-screen player against a local TV box served over
 * HTTP. openChannels waits on the main looper until the list adapter is set and the big-screen
 * button is visible, which marks the list and guide as loaded. assertRow renders one row through
 * the adapter and checks its name, current programme and logo. Each test starts a box (startBox or
 * a map of served XML paths), opens the screens and stops the box after destroying them.
 */
package com.zalrivex.app.activity;

import static com.zaldaro.BoxSupport.createSurface;
import static com.zaldaro.BoxSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldaro.BoxSupport;
import com.zaldaro.NBPVideoView;
import com.zaldaro.ZaldaRo;
import com.zalrivex.o2o.community.gd.custom.AppTestRunner;
import com.zalrivex.o2o.community.gd.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tvbox.TvBox;

@RunWith(AppTestRunner.class)
public class ChannelScreensTest {
	private static void assertRow(ListView list, int i, String name, String program, int logo) {
		// A null convertView makes the adapter build a new row, so nothing is reused between
		// checks; the logo is compared by the resource id its drawable was made from.
		View row = list.getAdapter().getView(i, null, list);
		assertEquals(name, ((TextView) row.findViewById(R.id.tv_channel_name)).getText().toString());
		assertEquals(program, ((TextView) row.findViewById(R.id.tv_program_name)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.iv_channel);
		assertEquals(logo, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	/** Opens the channel screen and runs it until its list is shown. */
	private static ActivityController<ShowChannelActivity> openChannels() throws InterruptedException {
		ActivityController<ShowChannelActivity> channels = Robolectric.buildActivity(ShowChannelActivity.class).setup();
		ShowChannelActivity screen = channels.get();
		idleUntil(() -> ((ListView) screen.findViewById(R.id.lv_channel)).getAdapter() != null
				&& screen.findViewById(R.id.iv_big_screen).getVisibility() == View.VISIBLE);
		return channels;
	}

	@Test
	public void channelListPlaysSwitchesAndOpensTheBigScreen() throws Exception {
		TvBox box = BoxSupport.startBox();
		// as FunId 74 starts it, after N_Init and N_SetCurrentVG
		ActivityController<ShowChannelActivity> channels = openChannels();
		ShowChannelActivity screen = channels.get();
		ListView list = (ListView) screen.findViewById(R.id.lv_channel);
		assertRow(list, 0, "CCTV 1", "新闻联播", R.drawable.cctv1);
		assertRow(list, 1, "湖南卫视", "湖南新闻联播", R.drawable.hntv);
		assertRow(list, 2, "北京卫视", "档案", R.drawable.bjtv);
		TextView marquee = (TextView) screen.findViewById(R.id.mtv_program_info);
		// The marquee lists the playing channel's guide as "HH:mm title" entries, each followed by
		// three spaces.
		assertEquals("06:00 北京新闻   12:00 养生堂   19:00 档案   ", marquee.getText().toString());

		// the third channel (COMMON) plays: key request, segment session, player prepared
		createSurface((NBPVideoView) screen.findViewById(R.id.nvv_player));
		View loading = screen.findViewById(R.id.pb_loaging_small);
		// The small spinner goes away once the player is prepared; the surface must exist before
		// that can happen.
		idleUntil(() -> loading.getVisibility() == View.GONE);

		// Showing the spinner again makes the next wait finish only after the newly picked channel
		// has loaded.
		loading.setVisibility(View.VISIBLE);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The marquee switches to the first channel's guide as soon as its row is clicked, before
		// playback is ready.
		assertTrue(marquee.getText().toString().startsWith("06:00 朝闻天下"));
		idleUntil(() -> loading.getVisibility() == View.GONE);

		screen.findViewById(R.id.iv_big_screen).performClick();
		Intent big = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), big.getComponent().getClassName());
		// The big screen opens PlayActivity for the channel now playing, so row 0 gives serviceId
		// 101.
		assertEquals("101", big.getStringExtra("serviceId"));

		ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class, big).setup();
		NBPVideoView video = (NBPVideoView) play.get().findViewById(R.id.videoview);
		createSurface(video);
		idleUntil(() -> play.get().findViewById(R.id.pb_loaging).getVisibility() == View.GONE);
		int scaled = video.getLayoutParams().height;
		// One touch stretches the video's height and the next restores the scaled height; the same
		// event is sent twice.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		play.get().onTouchEvent(touch);
		int stretched = video.getLayoutParams().height;
		play.get().onTouchEvent(touch);
		assertTrue(stretched > scaled);
		assertEquals(scaled, video.getLayoutParams().height);

		play.destroy();
		channels.destroy();
		// Runs the looper work queued by the destroys before the box is stopped.
		idleUntil(() -> true);
		box.stop();
	}

	@Test
	public void shortListShowsTheProgrammeOnAirAndNoneForAnEmptyGuide() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		// One programme began an hour ago and the next starts in ten minutes, each under its own
		// date, so the one on air is the earlier one.
		Date started = new Date(System.currentTimeMillis() - 3600000);
		Date next = new Date(System.currentTimeMillis() + 600000);
		Map<String, String> files = new HashMap<String, String>();
		files.put("/", "<epg operatorid=\"37\"/>");
		files.put("/x.xml", "<items><item serviceid=\"101\" servicename=\"CCTV 1\" link=\"hls/101.m3u8\"/>"
				+ "<item serviceid=\"103\" servicename=\"北京卫视\" link=\"hls/103.m3u8\"/></items>");
		files.put("/epg/101.xml", "<epg><programs date=\"" + day.format(started) + "\"><program starttime=\"" + time.format(started)
				+ "\" title=\"早间\"/></programs><programs date=\"" + day.format(next) + "\"><program starttime=\""
				+ time.format(next) + "\" title=\"午间\"/></programs></epg>");
		// Channel 103 has an empty guide, so its row shows the screen's unknown-programme text.
		files.put("/epg/103.xml", "<epg/>");
		// The channel list path is served with a delay.
		HttpServer box = BoxSupport.serve(files, "/x.xml"); // the list comes late
		ZaldaRo.N_SetCurrentVG("127.0.0.1", box.getAddress().getPort());

		// a screen left before its list arrives starts nothing
		ActivityController<ShowChannelActivity> left = Robolectric.buildActivity(ShowChannelActivity.class).setup();
		left.destroy();
		// After the late list has had time to arrive, the looper runs its callbacks; the destroyed
		// screen's big-screen button must still be invisible.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, left.get().findViewById(R.id.iv_big_screen).getVisibility());

		ActivityController<ShowChannelActivity> channels = openChannels();
		ShowChannelActivity screen = channels.get();
		ListView list = (ListView) screen.findViewById(R.id.lv_channel);
		assertRow(list, 0, "CCTV 1", "早间", R.drawable.cctv1);
		assertRow(list, 1, "北京卫视", "未知", R.drawable.bjtv);
		screen.findViewById(R.id.iv_big_screen).performClick();
		// With no row clicked, the big screen opens 103, the last row listed.
		assertEquals("103", shadowOf(screen).getNextStartedActivity().getStringExtra("serviceId"));
		channels.destroy();
		box.stop(0);
	}
}
