/*
 * Describes one parent entry in a QuerySubDataRequest: its ID, name and data type, three paging
 * fields and an adMetaData string. All fields are boxed types, so any of them can stay null, and
 * testQuerySubData sets only parentID (21) and dataType ("0").
 */
package com.zalrivex.app.gd.video.param;

public class SubParentData {
    private Long  parentID;
    private String parentName;
    private String dataType;
    /**
     * pageStart, pageNumbers and sizeOfEachPage have the same names as the paging setters on
     * ParentData, which the cascade test fills with 0, 1 and Integer.MAX_VALUE.
     */
    private Integer pageStart;
    private Integer pageNumbers;
    private Integer sizeOfEachPage;
    private String  adMetaData;

    public Long getParentID() {
        return parentID;
    }

    public String getParentName() {
        return parentName;
    }

    public String getDataType() {
        return dataType;
    }

    public String getAdMetaData() {
        return adMetaData;
    }

    public Integer getPageStart() {
        return pageStart;
    }

    public Integer getPageNumbers() {
        return pageNumbers;
    }

    public Integer getSizeOfEachPage() {
        return sizeOfEachPage;
    }

    public void setParentID(Long parentID) {
        this.parentID = parentID;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setAdMetaData(String adMetaData) {
        this.adMetaData = adMetaData;
    }

    public void setPageStart(Integer pageStart) {
        this.pageStart = pageStart;
    }

    public void setPageNumbers(Integer pageNumbers) {
        this.pageNumbers = pageNumbers;
    }

    public void setSizeOfEachPage(Integer sizeOfEachPage) {
        this.sizeOfEachPage = sizeOfEachPage;
    }
}
