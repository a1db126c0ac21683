/*
 * Response holder that pairs a status code string with a QueryResultData payload; toString prints
 * both, relying on QueryResultData's own toString for the payload.
 */
package com.zalrivex.app.gd.video.param;

public class QueryDataResponse {
	private String code;
	/**
	 * Stays null until setQueryResultData runs, and then toString prints "null" for it.
	 */
	private QueryResultData queryResultData;

	public String getCode() {
		return code;
	}

	public QueryResultData getQueryResultData() {
		return queryResultData;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setQueryResultData(QueryResultData queryResultData) {
		this.queryResultData = queryResultData;
	}
	@Override
	public String toString() {
		return "QueryDataResponse [code=" + code + ", queryResultData="
				+ queryResultData + "]";
	}

}
