package com.zaldaro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import tvbox.TvBox;

/** The TV box stand-in on a loopback port, set as the current VG as FunId 74's caller does. */
public final class BoxSupport {
	public static TvBox startBox() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_WIFI_STATE);
		TvBox box = new TvBox(0, new File("stubs/tvbox/box")).start();
		ClientConfig.statusMap.clear();
		ZaldaRo.N_SetCurrentVG("127.0.0.1", box.getPort());
		return box;
	}

	/** A box of the given files on a loopback port; the one at latePath answers 2 s late. */
	public static HttpServer serve(Map<String, String> files, String latePath) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			if (path.equals(latePath)) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
			}
			String body = files.get(path);
			byte[] out = body == null ? new byte[0] : body.getBytes("UTF-8");
			ex.sendResponseHeaders(body == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		return server;
	}

	/** Runs the main looper until the condition holds (15 s at most). */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The surface comes up as Android would bring it: created, then its size. */
	public static void createSurface(NBPVideoView view) {
		SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 320, 256);
		}
	}
}
