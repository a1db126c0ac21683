/*
 * Holds one channel's id, name, logo and play addresses and its authorization type, all filled by
 * package code through the protected setters. The URL getters turn a relative path into an
 * absolute one by prefixing ClientConfig.getBaseUrl() and a slash, and store the result back in
 * the field, so the prefix is added at most once per field.
 */
package com.zaldaro;

import com.http.HttpHelper;

public class NBPChannelInfo {
	private String serviceId;
	private String serviceName;
	private String logoUrl;
	private String playUrl;
	/**
	 * 频道的鉴权方式
	 */
	private NBPAuthType cryptType;
	
	public NBPAuthType getCryptType(){
		return cryptType;
	}
	
	/**
	 * Fetches the logo over HTTP on each call; a null or empty logoUrl, or an empty or missing
	 * response, gives null.
	 */
	public byte[] getLogoData(){
		byte[] logo = null;
		if(logoUrl != null && !"".equals(logoUrl)){
			if(!logoUrl.toLowerCase().startsWith("http://")){
				logoUrl = ClientConfig.getBaseUrl() + "/" + logoUrl;
			}
			logo = HttpHelper.fetchGet(logoUrl, 1000);
			if(logo == null || logo.length == 0){
				logo = null;
			}
		}
		
		return logo;
	}
	
	public String getLogoUrl(){
		if(logoUrl != null && !logoUrl.toLowerCase().startsWith("http://")){
			logoUrl = ClientConfig.getBaseUrl() + "/" + logoUrl;
		}
		
		return logoUrl;
	}
	
	public String getPlayUrl(){
		// Unlike getLogoUrl, this prefix test is case-sensitive and also leaves an empty string
		// alone.
		if(playUrl != null && !"".equals(playUrl) && !playUrl.startsWith("http://")){
			playUrl = ClientConfig.getBaseUrl() + "/" + playUrl;
		}
		
		return playUrl;
	}
	
	public String getServiceID(){
		return serviceId;
	}
	
	public String getServiceName(){
		return serviceName;
	}
	
	protected void setAuthType(NBPAuthType cryptType){
		this.cryptType = cryptType;
	}
	
	protected void setLogoUrl(String logoUrl){
		this.logoUrl = logoUrl;
	}
	
	protected void setPlayUrl(String playUrl){
		this.playUrl = playUrl;
	}
	
	protected void setServiceID(String serviceId){
		this.serviceId = serviceId;
	}
	
	protected void setServiceName(String serviceName){
		this.serviceName = serviceName;
	}
}
