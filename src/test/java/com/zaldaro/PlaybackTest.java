/*
 * Exercises NBPVideoView's playback start against the loopback TV box. Every listener callback is
 * appended to one ordered list, and each test compares that list, and sometimes videoUri, with
 * what it expects for a free, a user-auth, an unknown or a no-signal channel. The last test skips
 * the network: it sets authStep by hand, feeds single messages straight into eventHandler, and
 * checks how each reply code maps to an auth error.
 */
package com.zaldaro;

import static com.zaldaro.BoxSupport.createSurface;
import static com.zaldaro.BoxSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;

import com.dallalor.stream.SessionManager;
import com.zalrivex.o2o.community.gd.custom.AppTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import tvbox.TvBox;

@RunWith(AppTestRunner.class)
public class PlaybackTest {
	private TvBox box;
	private NBPVideoView view;
	/**
	 * Shared by both listeners, so the relative order of play and auth callbacks can be asserted
	 * as one sequence.
	 */
	private final List<Object> seen = new ArrayList<Object>();
	/**
	 * The answer given to onAutoBindingDeviceRequest; tests set it to false to refuse binding.
	 */
	private boolean agreeToBind = true;

	@Before
	public void start() throws Exception {
		box = BoxSupport.startBox();
		// Loads the channel list from the box before any startPlay call.
		ZaldaRo.N_GetChannelList();
		Activity host = Robolectric.setupActivity(Activity.class);
		view = new NBPVideoView(host);
		host.setContentView(view);
		view.setOnVideoPlayListener(new OnVideoPlayListener() {
			public void OnPlayerError(NBPError error) { seen.add(error); }
			public void OnPlayerEvent(NBPPlayerEvent event) { seen.add(event); }
			public void OnPlayerPrepared() { seen.add("prepared"); }
		});
		view.setOnUserAuthListener(new OnUserAuthListener() {
			public void onAuthError(NBPError error) { seen.add(error); }
			public void onAuthSuccess() { seen.add("authorized"); }
			public boolean onAutoBindingDeviceRequest(String number) { seen.add("bind?"); return agreeToBind; }
		});
		// The surface is brought up only after both listeners are set, so no callback is missed.
		createSurface(view);
	}

	@After
	public void stop() throws Exception {
		view.stopPlay();
		// After stopPlay, waits for authStep to be 0, 2 or 3 before clearing the shared status map
		// and stopping the box.
		idleUntil(() -> view.authStep == 0 || view.authStep == 2 || view.authStep == 3);
		ClientConfig.statusMap.clear();
		box.stop();
	}

	@Test
	public void noneChannelOpensDirectly() throws Exception {
		view.startPlay("101", null, null);
		idleUntil(() -> seen.contains("prepared"));
		// A channel without auth gives just PREPARE_PLAY and then prepared, and plays the box's
		// HLS URL directly.
		assertEquals(Arrays.asList(NBPPlayerEvent.PREPARE_PLAY, "prepared"), seen);
		assertEquals("http://127.0.0.1:" + box.getPort() + "/hls/101.m3u8", view.videoUri.toString());
	}

	@Test
	public void userAuthChannelBindsThenGetsKeyAndSegmentsAreDecrypted() throws Exception {
		view.startPlay("102", "alice", "secret");
		idleUntil(() -> seen.contains("prepared"));
		// A user-auth channel goes VERIFY_AUTH, a bind request, VERIFY_AUTH again, authorized,
		// then prepared.
		assertEquals(Arrays.asList(NBPPlayerEvent.VERIFY_AUTH, "bind?", NBPPlayerEvent.VERIFY_AUTH, "authorized",
				"prepared"), seen);
		// Playback goes through the local proxy on port 1199 rather than to the box.
		assertEquals("http://127.0.0.1:1199/0001", view.videoUri.toString());
		// the poller fetched the three AES-128 segments and decrypted them with the unmasked key
		idleUntil(() -> SessionManager.getInstance().getSegment(1, 2).length > 0);
		// Each decrypted segment is two 188-byte transport-stream packets (376 bytes). Byte 188 is
		// the second packet's 0x47 sync byte, and the last byte, 21 + i, tells the three segments
		// apart.
		for (int i = 0; i < 3; i++) {
			byte[] plain = SessionManager.getInstance().getSegment(1, i);
			assertEquals(376, plain.length);
			assertEquals(0x47, plain[188]);
			assertEquals(21 + i, plain[375]);
		}
	}

	@Test
	public void userAuthBadAnswersReachOnAuthError() throws Exception {
		view.startPlay("102", "mallory", "x");
		idleUntil(() -> seen.contains(NBPError.UA_INVALID_ACCOUNT));
		// The first run stops at an account error; the list is then cleared and binding refused
		// for the second run.
		seen.clear();
		agreeToBind = false;
		view.startPlay("102", "alice", "secret");
		idleUntil(() -> seen.contains(NBPError.UA_NO_BINDING));
		assertEquals(Arrays.asList(NBPPlayerEvent.VERIFY_AUTH, "bind?", NBPError.UA_NO_BINDING), seen);
	}

	@Test
	public void unknownServiceAndNoSignalAreReported() throws Exception {
		view.startPlay("999", null, null);
		idleUntil(() -> seen.contains(NBPError.INVALID_SERVICEID));
		// Key "0" holds the box-wide status, and NO_SIGNAL there must fail even the free channel
		// 101.
		ClientConfig.statusMap.put("0", PlayStatus.NO_SIGNAL);
		view.startPlay("101", null, null);
		idleUntil(() -> seen.contains(NBPError.VG_NO_SIGNAL));
		assertEquals(Arrays.asList(NBPError.INVALID_SERVICEID, NBPError.VG_NO_SIGNAL), seen);
	}

	/**
	 * Sets authStep, then hands one message to eventHandler.handleMessage on the calling thread,
	 * with the code as arg1. It returns a copy of the callbacks that this one message produced.
	 */
	private List<Object> answer(int step, int what, int code) {
		seen.clear();
		view.authStep = step;
		Message msg = Message.obtain(view.eventHandler, what, code, 0);
		view.eventHandler.handleMessage(msg);
		return new ArrayList<Object>(seen);
	}

	@Test
	public void keyAndBindingCodesMapToAuthErrors() {
		agreeToBind = false;
		assertEquals(Arrays.asList(NBPError.UA_INVALID_ACCOUNT), answer(2, 101, -51));
		// With step 2, what 101 and code -55, the view first asks to bind; because agreeToBind is
		// false, that ends in UA_NO_BINDING.
		assertEquals(Arrays.asList("bind?", NBPError.UA_NO_BINDING), answer(2, 101, -55));
		assertEquals(Arrays.asList(NBPError.UA_INVALID_PASSWORD), answer(2, 101, 3));
		assertEquals(Arrays.asList(NBPError.UA_INNER), answer(2, 101, 1));
		// With step 3 and what 102, -51 maps to UA_INNER, whereas with step 2 it maps to
		// UA_INVALID_ACCOUNT, so the mapping depends on the step.
		assertEquals(Arrays.asList(NBPError.UA_OVER_LIMIT), answer(3, 102, -59));
		assertEquals(Arrays.asList(NBPError.UA_INVALID_PASSWORD), answer(3, 102, -57));
		assertEquals(Arrays.asList(NBPError.UA_INNER), answer(3, 102, -51));
		// After these error replies, authStep is back to 0.
		assertEquals(0, view.authStep);
	}
}
