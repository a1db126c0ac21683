/*
 * Tests the local playback path end to end. A SegmentLoader polls a playlist from a local origin
 * into session 1, and a ProxyThread bound to one accepted socket serves the rewritten playlist for
 * /0001.m3u8. The origin serves only the playlist and one segment and answers 404 to every other
 * path. After loader.stop, the same request returns an empty body.
 */
package com.dallalor.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallalor.client.proxy.ProxyThread;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SessionProxyTest {
	private HttpServer origin;
	private String base;

	@Before
	public void start() throws Exception {
		origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		origin.createContext("/live/", ex -> {
			String path = ex.getRequestURI().getPath();
			// The playlist has four kinds of entry: a bare name, a subfolder path, a leading-slash
			// name and an absolute https URL on another port. The expected output resolves the
			// first three against base and leaves the absolute one unchanged.
			byte[] out = path.equals("/live/Seg/00000001.ts") ? "one".getBytes()
					: path.equals("/live/index.m3u8") ? ("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2,\nA.ts\n#EXTINF:2,\n"
							+ "Seg/00000001.ts\n#EXTINF:2,\n/00000002.ts\n#EXTINF:2,\nhttps://127.0.0.1:9/Live/00000003.ts\n").getBytes()
					: new byte[0];
			// A length of -1 tells HttpServer there is no body, so the 404 is sent without one.
			ex.sendResponseHeaders(out.length == 0 ? 404 : 200, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		origin.start();
		base = "http://127.0.0.1:" + origin.getAddress().getPort() + "/live/";
	}

	@After
	public void stop() {
		origin.stop(0);
	}

	// One request to a ProxyThread bound to an accepted loopback socket, as the local server hands it on
	private static String throughProxy(String path) throws Exception {
		// The request is written before accept; this works because the loopback connection waits
		// in the backlog of 1 and its bytes are buffered.
		try (ServerSocket listener = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
				Socket client = new Socket("127.0.0.1", listener.getLocalPort())) {
			OutputStream out = client.getOutputStream();
			out.write(("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1:1199\r\nConnection: close\r\n\r\n").getBytes());
			out.flush();
			new ProxyThread(null, listener.accept(), "proxy").start();
			InputStream in = client.getInputStream();
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			in.transferTo(all);
			String text = all.toString();
			// Returns only the body, the text after the blank line that ends the headers.
			return text.substring(text.indexOf("\r\n\r\n") + 4);
		}
	}

	@Test
	public void openSessionPlaylistIsServedRewrittenUntilClosed() throws Exception {
		// The second argument, 1, is the session number that /0001.m3u8 and getSegment(1, …) refer
		// to.
		SegmentLoader loader = new SegmentLoader(base + "index.m3u8", 1);
		CountDownLatch ready = new CountDownLatch(1);
		assertTrue(loader.start(null, ready::countDown));
		assertTrue(ready.await(5, TimeUnit.SECONDS));

		assertEquals("#EXTM3U\r\n#EXT-X-TARGETDURATION:2\r\n#EXTINF:2,\r\n" + base + "A.ts\r\n#EXTINF:2,\r\n" + base
				+ "Seg/00000001.ts\r\n#EXTINF:2,\r\n" + base + "00000002.ts\r\n#EXTINF:2,\r\n"
				+ "https://127.0.0.1:9/Live/00000003.ts\r\n", throughProxy("/0001.m3u8"));
		// the poller fetches the segment under its own case, past a name too short to hold a number
		long end = System.currentTimeMillis() + 5000;
		// Segments are fetched in the background, so the loop polls every 20 ms for up to 5
		// seconds.
		while (SessionManager.getInstance().getSegment(1, 0).length == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertArrayEquals("one".getBytes(), SessionManager.getInstance().getSegment(1, 0));

		loader.stop();
		// Once the loader has stopped, the proxy returns an empty body for the same playlist path.
		assertEquals("", throughProxy("/0001.m3u8"));
	}
}
