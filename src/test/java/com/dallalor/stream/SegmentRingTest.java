/*
 * Tests SessionManager, a shared singleton, and each test uses its own session number and resets
 * it at the end. The first test checks a four-slot segment ring: four unread pushes fill it, a
 * read makes room, segment n lands in slot n mod 4, a 2 MiB segment is kept whole, and a reset
 * empties it. The second test serves a playlist and a key from a local origin and checks the
 * rewritten playlist and the unmasked key.
 */
package com.dallalor.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.Test;

public class SegmentRingTest {
	@Test
	public void ringKeepsFourSegmentsAndHasRoomOnlyAfterReads() {
		SessionManager sessions = SessionManager.getInstance();
		assertTrue(sessions.openSession(3, "http://127.0.0.1:9/none.m3u8", null));
		for (int i = 0; i < 4; i++) {
			sessions.pushSegment(3, new byte[] { (byte) i }, 2);
		}
		// Four pushes with no reads leave no free slot.
		assertFalse(sessions.hasRoom(3));
		assertArrayEquals(new byte[] { 1 }, sessions.getSegment(3, 1));
		assertTrue(sessions.hasRoom(3));
		sessions.pushSegment(3, new byte[] { 4 }, 2);
		// the fifth segment takes the first one's slot
		assertArrayEquals(new byte[] { 4 }, sessions.getSegment(3, 4));
		// Segment 4 and slot 0 return the same bytes, because 4 mod 4 = 0.
		assertArrayEquals(new byte[] { 4 }, sessions.getSegment(3, 0));
		// 2 × 1048576 bytes is 2 MiB; setting the last byte to 9 makes a truncated copy fail the
		// comparison.
		byte[] big = new byte[2 * 1048576];
		big[big.length - 1] = 9;
		sessions.pushSegment(3, big, 2);
		assertArrayEquals(big, sessions.getSegment(3, 5));
		sessions.resetSession(3);
		// After a reset, a read returns an empty array, not null.
		assertArrayEquals(new byte[0], sessions.getSegment(3, 4));
	}

	@Test
	public void aesKeyLineIsRewrittenToTheProxyAndTheKeyUnmasked() throws Exception {
		byte[] served = new byte[16];
		byte[] mask = new byte[16];
		byte[] key = new byte[16];
		for (int i = 0; i < 16; i++) {
			served[i] = (byte) (i * 7);
			// Each key byte is served XOR mask; at i = 1 that is 7 ^ 0xA1 = 0xA6. getKey must XOR
			// back with the mask passed to openSession.
			mask[i] = (byte) (0xA0 + i);
			key[i] = (byte) (served[i] ^ mask[i]);
		}
		HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		origin.createContext("/live/", ex -> {
			byte[] out = ex.getRequestURI().getPath().endsWith(".key") ? served
					: "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"k.key\"\n#EXTINF:2,\n00000005.ts\n".getBytes();
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		origin.start();
		String base = "http://127.0.0.1:" + origin.getAddress().getPort() + "/live/";
		SessionManager sessions = SessionManager.getInstance();
		assertTrue(sessions.openSession(4, base + "index.m3u8", mask));
		// The rendered playlist uses CRLF line endings. The key URI becomes the session number as
		// four digits, a dash and the key name in upper case. Segment names are made absolute
		// against the playlist's folder.
		assertEquals("#EXTM3U\r\n#EXT-X-KEY:METHOD=AES-128,URI=\"0004-K.KEY\"\r\n#EXTINF:2,\r\n" + base + "00000005.ts\r\n",
				sessions.renderPlaylist(4));
		assertArrayEquals(key, sessions.getKey(4, "0004-K.KEY"));
		sessions.resetSession(4);
		origin.stop(0);
	}
}
