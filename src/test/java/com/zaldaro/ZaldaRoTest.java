/*
 * Tests the ZaldaRo library facade and two parsers. The first test runs the whole path against the
 * TV box: init brings up the local proxy on port 1199, then come VG info, channels, EPG, the
 * background status poller, a proxied playlist, discovery and release. The other tests serve
 * hand-written XML from a loopback server to ChannelStatusLoader and to the channel and EPG
 * parsing. Those parsers fill static ClientConfig maps that the results are read from.
 */
package com.zaldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallalor.stream.SegmentLoader;
import com.http.HttpHelper;
import com.sun.net.httpserver.HttpServer;
import com.zalrivex.o2o.community.gd.custom.AppTestRunner;

import java.net.ConnectException;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import tvbox.TvBox;

@RunWith(AppTestRunner.class)
public class ZaldaRoTest {
	/**
	 * A TCP connect to 1199 succeeding means the proxy is listening; ConnectException means it is
	 * not, and any other I/O error propagates.
	 */
	private static boolean proxyAccepts() throws Exception {
		try (Socket s = new Socket("127.0.0.1", 1199)) {
			return true;
		} catch (ConnectException e) {
			return false;
		}
	}

	/**
	 * Polls every 100 ms for up to 8 s, then asserts, so a proxy that is slow to open or close
	 * still passes.
	 */
	private static void waitFor(boolean accepting) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (proxyAccepts() != accepting && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(accepting, proxyAccepts());
	}

	@Test
	public void libraryAgainstTheBox() throws Exception {
		TvBox box = BoxSupport.startBox();
		ZaldaRo.N_Init(RuntimeEnvironment.getApplication());
		waitFor(true);
		// The player id must be exactly 12 upper-case hex digits.
		assertTrue(ZaldaRo.N_GetPlayerID().matches("[0-9A-F]{12}"));
		assertEquals("2.1.9", ZaldaRo.N_GetLibInfo().getVersion());

		NBPVGInfo vg = ZaldaRo.N_SetCurrentVG("127.0.0.1", box.getPort());
		assertEquals("37", vg.getOperId());
		assertEquals("0A1B2C3D4E5F", vg.getDevID());
		assertEquals("2.3.1", vg.getSoftwareVersion());

		String base = "http://127.0.0.1:" + box.getPort() + "/";
		List<NBPChannelInfo> channels = ZaldaRo.N_GetChannelList();
		// The box lists three channels, whose auth types are NONE, USER_AUTH and COMMON in list
		// order.
		assertEquals(3, channels.size());
		assertEquals("湖南卫视", channels.get(1).getServiceName());
		assertEquals(base + "hls/102.m3u8", channels.get(1).getPlayUrl());
		assertEquals(NBPAuthType.NONE, channels.get(0).getCryptType());
		assertEquals(NBPAuthType.USER_AUTH, channels.get(1).getCryptType());
		assertEquals(NBPAuthType.COMMON, channels.get(2).getCryptType());

		List<NBPEPGInfo> epg = ZaldaRo.N_GetEPG("102");
		assertEquals(3, epg.size());
		assertEquals("06:00", epg.get(0).getStartTime());
		assertEquals("08:30", epg.get(0).getEndTime());
		assertEquals("快乐大本营", epg.get(0).getProgramName());

		// the status poller fills the per-channel status
		long end = System.currentTimeMillis() + 8000;
		// The status poller runs in the background after init, so the test waits up to 8 s for it
		// to fill channel 102.
		while (ClientConfig.statusMap.get("102") == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(PlayStatus.NORMAL, ClientConfig.statusMap.get("102"));

		// the local proxy serves an open session's playlist, rewritten to the box's segments
		SegmentLoader loader = new SegmentLoader(channels.get(2).getPlayUrl(), 2);
		CountDownLatch ready = new CountDownLatch(1);
		assertTrue(loader.start(null, ready::countDown));
		assertTrue(ready.await(5, TimeUnit.SECONDS));
		String playlist = new String(HttpHelper.fetchGet("http://127.0.0.1:1199/0002.m3u8", 5000));
		// The proxy's playlist carries the EXTINF line and an absolute URL of the segment on the
		// box, with CRLF line ends.
		assertTrue(playlist, playlist.contains("#EXTINF:2,\r\n" + base + "hls/00000001.ts\r\n"));
		loader.stop();

		// the UPnP stand-in finds no device and the remote discovery host is not reachable here
		assertNull(ZaldaRo.N_VGDiscovery());

		ZaldaRo.N_Release();
		// After N_Release the proxy must stop accepting on 1199 within the wait.
		waitFor(false);
		box.stop();
	}

	@Test
	public void statusCodePrecedenceAndAuthTypes() throws Exception {
		Map<String, String> files = new HashMap<String, String>();
		// A null latePath means no path is delayed.
		HttpServer server = BoxSupport.serve(files, null);
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/status.xml";
		// Each pair is status XML and the expected box-wide status under key "0". Search wins when
		// unlocked (SEARCHING), and an unlocked box with kicked set gives NO_SIGNAL. When locked,
		// a channel with msgtype 3 gives NO_SMART_CARD over kicked. Otherwise kicked gives KICKED.
		// msgtype 4 gives INVALID_OPERATOR, and unparseable XML falls back to NO_SIGNAL.
		String[][] cases = {
				{ "<vg><vstatus locked=\"0\" search=\"1\"/></vg>", "SEARCHING" },
				{ "<vg><vstatus locked=\"0\" kicked=\"1\"/></vg>", "NO_SIGNAL" },
				{ "<vg><vstatus locked=\"1\" kicked=\"1\"/><status channel=\"5\" msgtype=\"3\" seqtype=\"1\" mediatype=\"18\"/></vg>", "NO_SMART_CARD" },
				{ "<vg><vstatus locked=\"1\" kicked=\"1\"/><status channel=\"6\" msgtype=\"9\" mediatype=\"17\"/>"
						+ "<status channel=\"7\" seqtype=\"2\"/><status channel=\"8\" seqtype=\"0\"/></vg>", "KICKED" },
				{ "<vg><vstatus locked=\"1\"/><status channel=\"9\" msgtype=\"4\" seqtype=\"1\"/></vg>", "INVALID_OPERATOR" },
				{ "<vg><vstatus locked=\"1\" <", "NO_SIGNAL" },
		};
		Map[] results = new Map[cases.length];
		Map[] types = new Map[cases.length];
		for (int i = 0; i < cases.length; i++) {
			files.put("/status.xml", cases[i][0]);
			results[i] = new ChannelStatusLoader().getChannelStatus(url);
			// ClientConfig.authTypes is shared static state, so it is copied after each parse for
			// the per-case checks below.
			types[i] = new HashMap(ClientConfig.authTypes);
			assertEquals(cases[i][1], results[i].get("0").toString());
		}
		// Per channel, msgtype 3 gives NO_SMART_CARD, 9 gives NO_ENTITLE, seqtype 2 gives
		// DATA_BUFFERING and seqtype 0 gives NO_SEGMENTS. mediatype 18 gives USER_AUTH, 17 gives
		// COMMON, and a missing mediatype gives NONE.
		assertEquals(PlayStatus.NO_SMART_CARD, results[2].get("5"));
		assertEquals(NBPAuthType.USER_AUTH, types[2].get("5"));
		assertEquals(PlayStatus.NO_ENTITLE, results[3].get("6"));
		assertEquals(PlayStatus.DATA_BUFFERING, results[3].get("7"));
		assertEquals(PlayStatus.NO_SEGMENTS, results[3].get("8"));
		assertEquals(NBPAuthType.COMMON, types[3].get("6"));
		assertEquals(NBPAuthType.NONE, types[3].get("7"));
		// nothing fetched yet
		server.stop(0);
		// With the server down, the result holds only key "0", set to NO_SIGNAL.
		Map none = new ChannelStatusLoader().getChannelStatus(url);
		assertEquals(1, none.size());
		assertEquals(PlayStatus.NO_SIGNAL, none.get("0"));
	}

	@Test
	public void channelAndEpgParsing() throws Exception {
		Map<String, String> files = new HashMap<String, String>();
		// The root page's operatorid is what N_SetCurrentVG stores as ClientConfig.operatorId.
		files.put("/", "<epg operatorid=\"9\"/>");
		files.put("/status.xml", "<vg><vstatus locked=\"1\"/><status channel=\"2\" seqtype=\"1\" mediatype=\"2\"/></vg>");
		// The first item has a title attribute but no serviceid and still gets service id "1". The
		// second has a relative link, which must resolve against the server base.
		files.put("/x.xml", "<items><item title=\"1\" servicename=\"A\" link=\"http://cdn/a.m3u8\"/>"
				+ "<item serviceid=\"2\" servicename=\"B\" link=\"b.m3u8\"/></items>");
		// Only titled programs inside a dated programs element count. Start times are cut to hours
		// and minutes, so "07:05:09" becomes "07:05". End times are kept as given, and a missing
		// end time stays null. That leaves P and Q, two entries.
		files.put("/epg/1.xml", "<epg><program starttime=\"01:00\" title=\"no date\"/><programs date=\"2024-01-01\">"
				+ "<program starttime=\"07:05:09\" endtime=\"8:00\" title=\"P\"/><program starttime=\"08:00\" endtime=\"09:00\"/>"
				+ "<program starttime=\"10:00\" title=\"Q\"/></programs>"
				+ "<program starttime=\"09:00\" title=\"after\"/></epg>");
		// The closing tag does not match, so parsing fails and the fallback host is tried, giving
		// null.
		files.put("/epg/2.xml", "<epg><programs date=\"2024-01-01\"><program starttime=\"07:00\" endtime=\"08:00\" title=\"P\"/></programs></ep>");
		HttpServer server = BoxSupport.serve(files, null);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		ZaldaRo.N_SetCurrentVG("127.0.0.1", server.getAddress().getPort());
		assertEquals("9", ClientConfig.operatorId);

		List<NBPChannelInfo> channels = ZaldaRo.N_GetChannelList();
		assertEquals("1", channels.get(0).getServiceID());
		assertEquals(NBPAuthType.NONE, channels.get(0).getCryptType());
		assertEquals(NBPAuthType.USER_AUTH, channels.get(1).getCryptType());
		assertEquals("http://cdn/a.m3u8", ClientConfig.playUrls.get("1"));
		assertEquals(base + "/b.m3u8", ClientConfig.playUrls.get("2"));

		List<NBPEPGInfo> epg = ZaldaRo.N_GetEPG("1");
		assertEquals(2, epg.size());
		assertEquals("07:05", epg.get(0).getStartTime());
		assertEquals("8:00", epg.get(0).getEndTime());
		assertEquals("Q", epg.get(1).getProgramName());
		assertNull(epg.get(1).getEndTime());
		// a broken EPG falls back to the EPG host, which is not reachable here
		assertNull(ZaldaRo.N_GetEPG("2"));
		server.stop(0);
	}
}
