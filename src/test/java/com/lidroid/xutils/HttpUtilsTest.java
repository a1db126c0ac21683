package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpServer;
import com.zalrivex.app.gd.video.VideoScreensTest;
import com.zalrivex.o2o.community.gd.custom.AppTestRunner;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class HttpUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private String base;
	private final List<Object> results = new ArrayList<>();

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/config", ex -> {
			byte[] out = "{\"link1\":\"页\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private <T> RequestCallBack<T> callBack() {
		return new RequestCallBack<T>() {
			@Override
			public void onSuccess(ResponseInfo<T> responseInfo) {
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				results.add(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				results.add(msg);
			}
		};
	}

	@Test
	public void sendAnswersTheBodyOrTheFailureOnTheMainThread() throws Exception {
		HttpUtils http = new HttpUtils().configTimeout(3000);
		http.send(HttpRequest.HttpMethod.GET, base + "/config?random=1", this.<String>callBack());
		VideoScreensTest.idleUntil(() -> results.size() == 1);
		assertEquals("{\"link1\":\"页\"}", results.get(0));
		http.send(HttpRequest.HttpMethod.GET, base + "/missing", this.<String>callBack());
		VideoScreensTest.idleUntil(() -> results.size() == 2);
		assertTrue(String.valueOf(results.get(1)).startsWith("404"));
	}

	@Test
	public void downloadSavesTheFileOrLeavesNone() throws Exception {
		File target = new File(folder.getRoot(), "splash/new.png");
		new HttpUtils().download(base + "/config", target.getPath(), this.<File>callBack());
		VideoScreensTest.idleUntil(() -> results.size() == 1);
		assertEquals(target, results.get(0));
		assertEquals("{\"link1\":\"页\"}", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
		File missing = new File(folder.getRoot(), "splash/none.png");
		new HttpUtils().download(base + "/missing", missing.getPath(), this.<File>callBack());
		VideoScreensTest.idleUntil(() -> results.size() == 2);
		assertFalse(missing.exists());
	}
}
