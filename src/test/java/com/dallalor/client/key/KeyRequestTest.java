/*
 * Tests SessionKeyRequest and AuthKeyRequest against a local HTTP server on a free loopback port.
 * Each test sets reply before calling; the /getkey handler records the request body and sends
 * reply back. The callback runs on another thread, so the test waits on a latch and then checks
 * the values the callback stored. frame builds a reply: a result-code byte, an int, and, when
 * there is a payload, a packet-type byte and size-prefixed bytes.
 */
package com.dallalor.client.key;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.http.CryptoUtil;
import com.http.DataBuffer;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KeyRequestTest {
	private HttpServer server;
	private int port;
	/**
	 * Volatile, because the server's handler thread reads reply and writes request, while the test
	 * thread does the reverse.
	 */
	private volatile byte[] reply;
	private volatile byte[] request;

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/getkey", ex -> {
			request = ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		port = server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static byte[] frame(int code, byte packetType, byte[] payload) {
		DataBuffer out = new DataBuffer();
		out.writeByte((byte) code);
		// Always written as zero; the tests never check it.
		out.writeInt(0);
		if (payload != null) {
			out.writeByte(packetType);
			out.writeSizedBytes(payload);
		}
		return out.toByteArray();
	}

	@Test
	public void sessionKeyGetsKeyCardUnmaskedWithUserKey() throws Exception {
		// The card is the key 0..15 XORed with the first 16 bytes of the SHA-1 of "alice@tv". The
		// expected result 0..15 shows the request XORs with the same digest: for byte 3, (3 ^ m) ^
		// m = 3.
		byte[] card = new byte[16];
		byte[] mask = CryptoUtil.sha1("alice@tv".getBytes());
		for (int i = 0; i < 16; i++) {
			card[i] = (byte) (i ^ mask[i]);
		}
		reply = frame(0, (byte) 9, card);
		final int[] code = { -1 };
		final byte[][] data = new byte[1][];
		final CountDownLatch done = new CountDownLatch(1);
		new SessionKeyRequest("127.0.0.1", port).requestKey(7, "alice", "tv", "tok", (result, content) -> {
			code[0] = result;
			data[0] = content;
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(0, code[0]);
		assertArrayEquals(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 }, data[0]);

		// Reads back the request that was sent: byte 1, an int that is skipped, byte 2, short 4,
		// the id 7 passed in, byte 4, then "alice" with a short length prefix.
		DataBuffer sent = new DataBuffer(request);
		assertEquals(1, sent.readByte());
		sent.readInt();
		assertEquals(2, sent.readByte());
		assertEquals(4, sent.readShort());
		assertEquals(7, sent.readInt());
		assertEquals(4, sent.readByte());
		assertArrayEquals("alice".getBytes(), sent.readBytes(sent.readShort()));
	}

	@Test
	public void authKeyPassesResultCodeAndUnparsableReplyGivesOne() throws Exception {
		final int[] codes = new int[2];
		// A frame with no payload: the code -54 must reach the callback unchanged.
		reply = frame(-54, (byte) 0, null);
		final CountDownLatch first = new CountDownLatch(1);
		new AuthKeyRequest("127.0.0.1", port).requestKey("bob", "tv", "t", "p", result -> {
			codes[0] = result;
			first.countDown();
		});
		assertTrue(first.await(10, TimeUnit.SECONDS));
		assertEquals(-54, codes[0]);
		assertEquals(2, new DataBuffer(request).readByte());

		// A body too short to parse as a frame must turn into result 1 rather than an exception.
		reply = "no".getBytes();
		final CountDownLatch second = new CountDownLatch(1);
		new AuthKeyRequest("127.0.0.1", port).requestKey("bob", "tv", "t", "p", result -> {
			codes[1] = result;
			second.countDown();
		});
		assertTrue(second.await(10, TimeUnit.SECONDS));
		assertEquals(1, codes[1]);
	}

}
