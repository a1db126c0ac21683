/*
 * Holds a parsed querySubData reply: a code string and a SubData payload. Only getSubData is
 * public; code and the setters can be reached only from this package or from subclasses.
 */
package com.zalrivex.app.gd.video.param;

public class QuerySubDataResponse {
    private String code;
    private SubData subData;

    protected String getCode() {
        return code;
    }

    protected void setCode(String code) {
        this.code = code;
    }

    public SubData getSubData() {
        return subData;
    }

    protected void setSubData(SubData subData) {
        this.subData = subData;
    }

    @Override
    public String toString() {
        return "QuerySubDataResponse [code=" + code + ", subData=" + subData + "]";
    }

}
