/*
 * Drives two screens. StartVlcActivity lists fixed stream URLs from its rstps array, and a tap
 * opens VideoPlayActivity with that URL. The player screen's controls are then exercised in turn:
 * tapping the surface to show and hide them, the pause button, dragging the seek bar, an activity
 * pause and resume, and the back image.
 */
package com.tordevia.vlc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zalrivex.o2o.community.gd.custom.AppTestRunner;
import com.zalrivex.o2o.community.gd.custom.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.videolan.libvlc.LibVLC;

@RunWith(AppTestRunner.class)
public class StreamScreensTest {
	/**
	 * Builds one single-pointer event at horizontal position x and half the view's height, and
	 * dispatches it through the view's normal touch path.
	 */
	private static void touch(View view, int action, float x) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0));
	}

	@Test
	public void streamListOpensTheTappedStream() {
		StartVlcActivity activity = Robolectric.setupActivity(StartVlcActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.lv_rstp_video);
		// Five streams are configured, one list row each.
		assertEquals(5, list.getAdapter().getCount());
		ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
		// Each row is a ViewGroup with the play_video icon at child 0 and the stream's name at
		// child 1.
		assertEquals(R.drawable.play_video, shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals("人民西路防洪渠十字", ((TextView) row.getChildAt(1)).getText().toString());

		list.performItemClick(row, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(activity.rstps[1], intent.getStringExtra("path"));
	}

	@Test
	public void playerControlsPauseSeekReplayAndBack() {
		// A bare instance is made only to read the rstps URLs; its lifecycle is never run.
		String url = new StartVlcActivity().rstps[1];
		ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
				new Intent().putExtra("path", url)).setup();
		VideoPlayActivity activity = controller.get();
		LibVLC player = activity.mMediaPlayer;
		// setup() runs the lifecycle, which must already have started playback, and the total-time
		// label shows the player's length as 1:00:00.
		assertTrue(player.isPlaying());
		assertEquals("1:00:00", ((TextView) activity.findViewById(R.id.text_countTime)).getText().toString());

		View controls = activity.findViewById(R.id.linear_anchor);
		assertEquals(View.VISIBLE, controls.getVisibility());
		// Each ACTION_DOWN on the surface toggles the control bar between VISIBLE and GONE.
		touch(activity.mSurfaceView, MotionEvent.ACTION_DOWN, 10);
		assertEquals(View.GONE, controls.getVisibility());
		touch(activity.mSurfaceView, MotionEvent.ACTION_DOWN, 10);
		assertEquals(View.VISIBLE, controls.getVisibility());

		Button pause = (Button) ((ViewGroup) controls).getChildAt(0);
		// The pause button toggles playback, and its label alternates between two texts.
		pause.performClick();
		assertFalse(player.isPlaying());
		assertEquals("播放", pause.getText().toString());
		pause.performClick();
		assertTrue(player.isPlaying());
		assertEquals("暂停", pause.getText().toString());

		SeekBar seek = (SeekBar) activity.findViewById(R.id.seek_video);
		// Touching the middle of the seek bar should put progress near half, between 300 and 700.
		// That implies a 0 to 1000 scale, and the player time must land within 1 s of length ×
		// progress / 1000.
		touch(seek, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f);
		touch(seek, MotionEvent.ACTION_UP, seek.getWidth() / 2f);
		assertTrue(seek.getProgress() > 300 && seek.getProgress() < 700);
		assertEquals(player.getLength() * seek.getProgress() / 1000, player.getTime(), 1000);

		// Advances the main looper by 3 s so delayed tasks run before the activity is paused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		controller.pause();
		// Pausing the activity must stop the player and reset its time to 0; resuming starts
		// playback again.
		assertFalse(player.isPlaying());
		assertEquals(0, player.getTime());
		controller.resume();
		assertTrue(player.isPlaying());

		activity.findViewById(R.id.imageBack).performClick();
		assertTrue(activity.isFinishing());
	}
}
