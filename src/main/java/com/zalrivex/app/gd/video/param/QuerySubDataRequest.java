/*
 * Carries the input of a sub-data query: the user number, user type and terminal type, a data
 * version string, and a list of SubParentData entries naming the parents to look up.
 * VideoQueryDataService.querySubData turns it into JSON and posts it. No field is checked or given
 * a default here, so unset fields remain null.
 */
package com.zalrivex.app.gd.video.param;

import java.util.List;

public class QuerySubDataRequest {
    private String userNumber;
    private String userType;
    private String terminalType;
    private String dataVersion;
    /**
     * Each SubParentData entry describes one parent, and the list is stored exactly as the setter
     * receives it.
     */
    private List<SubParentData> parentDatas;

    public String getUserNumber() {
        return userNumber;
    }

    public String getUserType() {
        return userType;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public List<SubParentData> getParentDatas() {
        return parentDatas;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setParentDatas(List<SubParentData> parentDatas) {
        this.parentDatas = parentDatas;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }
}
