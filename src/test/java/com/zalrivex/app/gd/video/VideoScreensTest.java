/*
 * Exercises the live and on-demand video screens against VideoServiceStub. The stub is started on
 * a free port for each test, and its address is passed in through the video.service.host system
 * property. The default time zone is set to GMT+8 for each test and restored afterwards, so shown
 * clock times such as 19:00 do not depend on the machine. Screens load data on other threads and
 * post results to the main looper. The tests pump the looper with idleUntil, or run a single task,
 * then check the rows, intents and toasts the screens produce.
 */
package com.zalrivex.app.gd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import com.zalrivex.o2o.community.gd.custom.AppTestRunner;
import com.zalrivex.o2o.community.gd.custom.R;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import videoservice.VideoServiceStub;

@RunWith(AppTestRunner.class)
public class VideoScreensTest {
	/**
	 * The toast both players show when they start.
	 */
	private static final String EXPIRED = "播放器使用时间已过期";
	private HttpServer server;
	private TimeZone zone;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, read back just below.
		server = VideoServiceStub.start(0, new File("stubs/videoservice/catalog.json"));
		System.setProperty("video.service.host", "127.0.0.1:" + server.getAddress().getPort());
		// The previous zone is kept so stop() can restore it for other tests.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
	}

	@After
	public void stop() {
		TimeZone.setDefault(zone);
		System.clearProperty("video.service.host");
		// Stopping with delay 0 closes the server at once.
		server.stop(0);
	}

	/** Runs the main looper until the condition holds (background loads post to it). */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper is idled before each check, so work posted by a background load runs
			// before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws AssertionError, which ends the loop.
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	private static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	@Test
	public void liveSectionListsCategoriesAndOpensThePlayerWithProgrammes() throws Exception {
		// One tab per title; the ids 21 and 22 line up with the titles by index.
		Intent intent = new Intent().putStringArrayListExtra("titles", new ArrayList<>(Arrays.asList("央视", "卫视")))
				.putIntegerArrayListExtra("categoriesIds", new ArrayList<>(Arrays.asList(21, 22)));
		StarLiveActivity live = Robolectric.buildActivity(StarLiveActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The indicator's first child holds one view per title.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) live.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(2, tabs.getChildCount());
		assertEquals("卫视", ((TextView) tabs.getChildAt(1)).getText().toString());

		List<Fragment> fragments = live.getSupportFragmentManager().getFragments();
		// The first fragment's view is the list for category 21.
		final ListView list = (ListView) fragments.get(0).getView();
		// The adapter is set only when the background load posts its result.
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		final View row = list.getAdapter().getView(1, null, list);
		assertEquals("新闻频道", text(row, R.id.tv_program_name).getText().toString());
		// The poster is fetched over HTTP separately, after the row is bound.
		idleUntil(() -> ((ImageView) row.findViewById(R.id.iv_program)).getDrawable() != null);

		// The position argument 0 picks the item: 66 is category 21's first live entry. The row
		// passed in is only the clicked view.
		list.performItemClick(row, 0, 0);
		Intent started = shadowOf(live).getNextStartedActivity();
		assertEquals(StarPlayerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(66, started.getIntExtra("liveId", 0));
		// The play URL is built from the stub's host, so only its ending is fixed.
		assertTrue(started.getStringExtra("playURL").endsWith("/live/66.m3u8"));

		StarPlayerActivity player = Robolectric.buildActivity(StarPlayerActivity.class, started).setup().get();
		assertEquals(EXPIRED, ShadowToast.getTextOfLatestToast());
		final ListView programmes = (ListView) player.findViewById(R.id.lv_programinfos);
		idleUntil(() -> programmes.getAdapter() != null);
		// Three programme entries; index 2 is the last one.
		assertEquals(3, programmes.getAdapter().getCount());
		assertEquals("19:00 新闻联播",
				text(programmes.getAdapter().getView(2, null, programmes), R.id.tv_program_name).getText().toString());
	}

	@Test
	public void demandPlayerShowsTheContentAndPlaysTheTappedEpisode() throws Exception {
		Intent intent = new Intent().putExtra("contentId", 100L);
		// created only, and message 1 is run alone
		DemandPlayerActivity player = Robolectric.buildActivity(DemandPlayerActivity.class, intent).create().get();
		long end = System.currentTimeMillis() + 10000;
		// isIdle stays true until the background load posts. The loop waits up to 10 s; if nothing
		// arrives, runOneTask runs nothing and the checks below fail.
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("山城往事", ((TextView) player.findViewById(R.id.tv_program_name)).getText().toString());
		assertEquals("一座山城里三代人的故事。", ((TextView) player.findViewById(R.id.tv_program_des)).getText().toString());
		assertEquals(EXPIRED, ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) player.findViewById(R.id.gv_program_num);
		// Three episodes, matching the three child contents of content 100.
		assertEquals(3, grid.getAdapter().getCount());
		View second = grid.getAdapter().getView(1, null, grid);
		// Episode cells are numbered from 1, so position 1 shows "2".
		assertEquals("2", text(second, R.id.tv_program_num).getText().toString());

		grid.performItemClick(second, 1, 1);
		// The count goes from the expiry toast alone to two after the tap.
		assertEquals(2, ShadowToast.shownToastCount());
		// The tapped cell gets the selection colour as a ColorDrawable background.
		assertEquals(Color.parseColor("#1170A6"), ((ColorDrawable) second.getBackground()).getColor());
		// the progress tick waits for a player behind the expiry check
		shadowOf(Looper.getMainLooper()).idle();

		// content without episodes opens without playing
		DemandPlayerActivity bare = Robolectric.buildActivity(DemandPlayerActivity.class,
				new Intent().putExtra("contentId", 101L)).create().get();
		// The test waits for the name instead of stepping single tasks, since only the final state
		// matters here.
		idleUntil(() -> "短片".equals(((TextView) bare.findViewById(R.id.tv_program_name)).getText().toString()));
		// No episodes means the grid gets no adapter.
		assertNull(((GridView) bare.findViewById(R.id.gv_program_num)).getAdapter());
	}
}
