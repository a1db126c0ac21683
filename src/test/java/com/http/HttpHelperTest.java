/*
 * Runs HttpHelper's GET and POST against a loopback HttpServer. The server has one path that
 * echoes the request body behind "got:" and one that always answers 401. The checks cover how a
 * body, a 401 and a refused connection come back from each call.
 */
package com.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpHelperTest {
	private HttpServer server;
	private String base;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/page", ex -> {
			byte[] in = ex.getRequestBody().readAllBytes();
			byte[] out = ("got:" + new String(in)).getBytes();
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.createContext("/locked", ex -> {
			ex.sendResponseHeaders(401, 2);
			ex.getResponseBody().write("no".getBytes());
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void getAnswersBodyOr401OrNull() {
		assertArrayEquals("got:".getBytes(), HttpHelper.fetchGet(base + "/page", 3000));
		// For GET, a 401 is not a failure: the expected result is the three ASCII bytes "401"
		// instead of null.
		assertArrayEquals("401".getBytes(), HttpHelper.fetchGet(base + "/locked", 3000));
		// Stopping the server first makes the next request fail to connect, which must give null
		// rather than an exception.
		server.stop(0);
		assertNull(HttpHelper.fetchGet(base + "/page", 3000));
	}

	@Test
	public void postSendsBodyAndFailsOnOtherStatus() {
		assertArrayEquals("got:abc".getBytes(), HttpHelper.fetchPost(base + "/page", "abc".getBytes(), 3000));
		// For POST, the same 401 gives null, unlike fetchGet.
		assertNull(HttpHelper.fetchPost(base + "/locked", "abc".getBytes(), 3000));
	}
}
