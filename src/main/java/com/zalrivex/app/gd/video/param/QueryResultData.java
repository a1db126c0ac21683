/*
 * Holds the three lists a query result can carry: plain strings, LiveContents entries and Contents
 * entries. The fields are package-private and are set through the setters. Each getter returns the
 * stored list itself, so later changes to that list are seen here.
 */
package com.zalrivex.app.gd.video.param;

import java.util.List;

public class QueryResultData {
    List<String> appContents;
    List<LiveContents> liveContents;
    List<Contents> contents;

    public List<String> getAppContents() {
        return appContents;
    }

    public List<LiveContents> getLiveContents() {
        return liveContents;
    }

    public void setAppContents(List<String> appContents) {
        this.appContents = appContents;
    }

    public List<Contents> getContents() {
        return contents;
    }

    public void setContents(List<Contents> contents) {
        this.contents = contents;
    }

    public void setLiveContents(List<LiveContents> liveContents) {
        this.liveContents = liveContents;
    }

    @Override
    public String toString() {
        return "QueryResultData [appContents=" + appContents + ", contents=" + contents + ", liveContents="
                + liveContents + "]";
    }
}
