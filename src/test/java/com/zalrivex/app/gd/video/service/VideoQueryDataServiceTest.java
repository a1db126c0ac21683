/*
 * Checks VideoQueryDataService and the JSON mapping of its param classes against VideoServiceStub,
 * which serves stubs/videoservice/catalog.json. The stub runs on a free port, and its host is set
 * as video.service.host before each test and cleared after; the resource URLs in replies carry the
 * same host. It runs as plain JUnit without Robolectric, so the service and JsonUtil run with no
 * Android classes. The last test starts the service's main in a separate JVM.
 */
package com.zalrivex.app.gd.video.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zalrivex.app.gd.video.param.CascadeQueryDatasRequest;
import com.zalrivex.app.gd.video.param.CascadeQueryDatasResponse;
import com.zalrivex.app.gd.video.param.Contents;
import com.zalrivex.app.gd.video.param.LiveContents;
import com.zalrivex.app.gd.video.param.ParentData;
import com.zalrivex.app.gd.video.param.QueryData;
import com.zalrivex.app.gd.video.param.QueryDataRequest;
import com.zalrivex.app.gd.video.param.QueryDataResponse;
import com.zalrivex.app.gd.video.param.QuerySubDataRequest;
import com.zalrivex.app.gd.video.param.SubParentData;
import com.zalrivex.app.gd.video.utils.JsonUtil;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import videoservice.VideoServiceStub;

public class VideoQueryDataServiceTest {
	private HttpServer server;
	private String host;

	@Before
	public void start() throws Exception {
		server = VideoServiceStub.start(0, new File("stubs/videoservice/catalog.json"));
		// Kept with its port so the asserted URLs can include it.
		host = "127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("video.service.host", host);
	}

	@After
	public void stop() {
		System.clearProperty("video.service.host");
		server.stop(0);
	}

	private static QueryData query(String type, long id) {
		QueryData data = new QueryData();
		data.setDataType(type);
		data.setDataId(id);
		return data;
	}

	private static CascadeQueryDatasRequest category(long id) {
		CascadeQueryDatasRequest request = new CascadeQueryDatasRequest();
		ParentData parentData = new ParentData();
		parentData.setParentID(id);
		request.setParentData(parentData);
		return request;
	}

	@Test
	public void requestJsonLeavesUnsetFieldsOut() {
		SubParentData sub = new SubParentData();
		sub.setParentID(21L);
		QuerySubDataRequest request = new QuerySubDataRequest();
		request.setParentDatas(Collections.singletonList(sub));
		// Unset fields are omitted instead of written as null, so only parentID appears.
		assertEquals("{\"parentDatas\":[{\"parentID\":21}]}", JsonUtil.toJsonInter(request));
	}

	@Test
	public void repliesMapOntoTheParamClasses() {
		CascadeQueryDatasResponse cascade = VideoQueryDataService.cascadeQueryDatas(category(21));
		// "0000" is the code a successful reply carries.
		assertEquals("0000", cascade.getCode());
		LiveContents first = cascade.getSumCategory().getLiveContents().get(0);
		assertEquals(Integer.valueOf(66), first.getId());
		assertEquals("综合频道", first.getName());
		assertEquals("http://" + host + "/files/poster.png", first.getAtomPosterResources().get(0).getResourceURL());
		assertEquals("http://" + host + "/live/66.m3u8", first.getAtomVideoResources().get(0).getPlayURL());
		// Category 21 holds two live contents, with id 66 first.
		assertEquals(2, cascade.getSumCategory().getLiveContents().size());

		QueryDataRequest request = new QueryDataRequest();
		// One query may mix types; contents and live contents come back in separate lists.
		request.setQueryDatas(Arrays.asList(query("content", 100), query("liveContent", 68)));
		QueryDataResponse reply = VideoQueryDataService.queryData(request);
		assertEquals("0000", reply.getCode());
		Contents content = reply.getQueryResultData().getContents().get(0);
		assertEquals("山城往事", content.getName());
		assertEquals(3, content.getChildrenContents().size());
		// Index 1 is the second episode, so its URL ends in /2.m3u8.
		assertEquals("http://" + host + "/vod/100/2.m3u8",
				content.getChildrenContents().get(1).getAtomVideoResources().get(0).getPlayURL());
		assertEquals("都市频道", reply.getQueryResultData().getLiveContents().get(0).getName());
	}

	@Test
	public void unknownIdAnswersAnotherCodeAndNoData() {
		// 99 is not in the catalog, so the reply carries the stub's error code and no category.
		CascadeQueryDatasResponse cascade = VideoQueryDataService.cascadeQueryDatas(category(99));
		assertEquals(VideoServiceStub.UNKNOWN_ID, cascade.getCode());
		assertNull(cascade.getSumCategory());
		QueryDataRequest request = new QueryDataRequest();
		// 66 is a live id, not a content id, so one bad entry fails the whole query even though
		// 100 is known.
		request.setQueryDatas(Arrays.asList(query("content", 100), query("content", 66)));
		QueryDataResponse reply = VideoQueryDataService.queryData(request);
		assertEquals(VideoServiceStub.UNKNOWN_ID, reply.getCode());
		assertNull(reply.getQueryResultData());
	}

	@Test
	public void mainRunsAsACommandAndPrintsTheSubDataReply() throws Exception {
		// A new JVM with the same class path; the host is passed as -D, since this process's
		// property does not carry over.
		Process process = new ProcessBuilder(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Dvideo.service.host=" + host,
				VideoQueryDataService.class.getName()).redirectErrorStream(true).start();
		// The output is read to the end before waitFor, so the child cannot block on a full pipe.
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor());
		// The output is the failure message, so a mismatch shows what was printed.
		assertTrue(out, out.contains("\"code\":\"0000\""));
		// Both names belong to category 21's live contents.
		assertTrue(out, out.contains("\"name\":\"综合频道\"") && out.contains("\"name\":\"新闻频道\""));
	}
}
