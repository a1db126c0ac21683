/*
 * Records one user action as a flat set of values: which app and version produced it, an
 * operationType code, a DeviceInfo object, an address and a download channel, a token and a
 * sessionID, and a route given as routeType and routeUrl. It has no logic: every field is private,
 * starts as null and is read and written only through its getter and setter. Nothing is filled in
 * automatically, so the caller must set each value it needs before passing the object on.
 */
package com.zalrivex.app.gd.video.param;

/**
 * 用户操作行为记录
 */
public class UserBehaviorLog {
    private String appPackName;
    private String appVersion;
    /**
     * operationType and routeType are boxed Integers, so an unset value stays null rather than 0,
     * and code that unboxes them must check for null first.
     */
    private Integer operationType;
    /**
     * deviceInfo keeps the reference it was given, so later changes to that DeviceInfo object show
     * up through getDeviceInfo.
     */
    private DeviceInfo deviceInfo;
    private String address;
    private String  downloadChannel;
    private String  token;
    private String  sessionID;
    private Integer routeType;
    private String  routeUrl;

    public String getAppPackName() {
        return appPackName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getDownloadChannel() {
        return downloadChannel;
    }

    public String getToken() {
        return token;
    }

    public String getSessionID() {
        return sessionID;
    }

    public Integer getRouteType() {
        return routeType;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public void setAppPackName(String appPackName) {
        this.appPackName = appPackName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDownloadChannel(String downloadChannel) {
        this.downloadChannel = downloadChannel;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setRouteType(Integer routeType) {
        this.routeType = routeType;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }
}
