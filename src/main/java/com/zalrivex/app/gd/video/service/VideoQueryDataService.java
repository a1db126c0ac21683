/*
 * Sends three kinds of query to a remote HTTP service and returns the parsed replies. Each public
 * method builds its URL with serviceUrl, converts the request to JSON with JsonUtil.toJsonInter
 * and posts it with HttpUtils.sendJson. It then prints the raw reply to standard output and parses
 * it with GsonUtil.fromJson into the matching response class. main runs testQuerySubData, which
 * builds a sample request and sends it, and no state is kept between calls.
 */
package com.zalrivex.app.gd.video.service;

import com.zalrivex.app.gd.video.param.CascadeQueryDatasRequest;
import com.zalrivex.app.gd.video.param.CascadeQueryDatasResponse;
import com.zalrivex.app.gd.video.param.ParentData;
import com.zalrivex.app.gd.video.param.QueryData;
import com.zalrivex.app.gd.video.param.QueryDataRequest;
import com.zalrivex.app.gd.video.param.QueryDataResponse;
import com.zalrivex.app.gd.video.param.QuerySubDataRequest;
import com.zalrivex.app.gd.video.param.QuerySubDataResponse;
import com.zalrivex.app.gd.video.param.SubParentData;
import com.zalrivex.app.gd.video.utils.GsonUtil;
import com.zalrivex.app.gd.video.utils.HttpUtils;
import com.zalrivex.app.gd.video.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoQueryDataService {

	/**
	 * The service's address (host:port) is the setting video.service.host, a system property read
	 * on each call; without it the given service.example:8086.
	 */
	private static String serviceUrl(String operation) {
		// The operation name is appended after the fixed path /starott_up_client/up/, so
		// serviceUrl("querySubData") ends in /up/querySubData. The property supplies only the host
		// and port, and the scheme is always http.
		return "http://" + System.getProperty("video.service.host", "service.example:8086")
				+ "/starott_up_client/up/" + operation;
	}
	
	public static void main(String[] args) {
        testQuerySubData();
	}
    private static void testQuerySubData() {
	    QuerySubDataRequest request = new QuerySubDataRequest();
        request.setDataVersion("1.0");
        request.setUserNumber("860000000000001");
        request.setUserType("onlynumber");
        request.setTerminalType("3");
        // The sample request holds one SubParentData with parentID 21 and dataType "0". The reply
        // returned by querySubData is not kept, and only its raw JSON is printed inside that call.
        List<SubParentData> list = new ArrayList<>();
        SubParentData sub = new SubParentData();
        sub.setParentID(21L);
        sub.setDataType("0");
        list.add(sub);
        request.setParentDatas(list);
        querySubData(request);
    }

    private static void testQueryData() {
	    QueryDataRequest queryRequest = new QueryDataRequest();
	    queryRequest.setUserNumber("860000000000001");
	    queryRequest.setUserType("onlynumber");
	    queryRequest.setTerminalType("3");
	    //liveContent
        List<QueryData> datas = new ArrayList<>();
        QueryData queryData = new QueryData();
        queryData.setDataType("liveContent");
        queryData.setDataId(66L);
        datas.add(queryData);
        queryRequest.setQueryDatas(datas);
        QueryDataResponse dataResponse = queryData(queryRequest);
        System.out.println(dataResponse);
    }

    private static void testCascadeQueryDatasRequest() {
		CascadeQueryDatasRequest request = new CascadeQueryDatasRequest();
		request.setUserNumber("860000000000001");
		request.setUserType("onlynumber");
		ParentData parentData = new ParentData();
		parentData.setDataType("0");
		parentData.setParentName("LIVE");
		parentData.setParentID(21L);
		parentData.setPageNumbers(1);
		parentData.setPageStart(0);
		// pageStart 0 and pageNumbers 1 ask for a single page, with Integer.MAX_VALUE as the
		// largest page size an int can express.
		parentData.setSizeOfEachPage(Integer.MAX_VALUE);
		request.setParentData(parentData);
		CascadeQueryDatasResponse response = cascadeQueryDatas(request);
		System.out.println(response);
	}

	public static CascadeQueryDatasResponse cascadeQueryDatas(CascadeQueryDatasRequest request) {
	    String path = serviceUrl("cascadeQueryDatas");
	    String sendJson = HttpUtils.sendJson(path, JsonUtil.toJsonInter(request));
	    // This method prints the raw reply with a "sendJson:" prefix before parsing it, while the
	    // other two methods print it bare.
	    System.out.println("sendJson:"+sendJson);
	    CascadeQueryDatasResponse response = GsonUtil.fromJson(sendJson, CascadeQueryDatasResponse.class);
        return response;
	}

	/**
	 * Follows the same steps as cascadeQueryDatas for the querySubData operation.
	 * QuerySubDataResponse has no public getter for code, so callers outside its package can read
	 * only getSubData.
	 */
	public static QuerySubDataResponse querySubData(QuerySubDataRequest request) {
        String path = serviceUrl("querySubData");
        String sendJson = HttpUtils.sendJson(path, JsonUtil.toJsonInter(request));
        System.out.println(sendJson);
        QuerySubDataResponse response = GsonUtil.fromJson(sendJson, QuerySubDataResponse.class);
        return response;
	}

    /**
     * Follows the same steps for the queryData operation and parses the reply into
     * QueryDataResponse.
     */
    public static QueryDataResponse queryData(QueryDataRequest request) {
        String path = serviceUrl("queryData");
        String sendJson = HttpUtils.sendJson(path, JsonUtil.toJsonInter(request));
        System.out.println(sendJson);
        QueryDataResponse response = GsonUtil.fromJson(sendJson, QueryDataResponse.class);
        return response;
    }
}
