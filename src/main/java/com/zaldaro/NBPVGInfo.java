/*
 * Describes one device reached at ipAddr and port. Its software version, license count and device
 * id have no setters and are read lazily from the device's version.xml: each of those three
 * getters calls parseXml until a fetch succeeds. setIPAddr clears the parsed flag so the next such
 * call fetches again from the new address. The IP, MAC and port getters return stored values
 * without network access, and the operator id comes from ClientConfig.
 */
package com.zaldaro;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

import com.http.Converter;
import com.http.HttpHelper;

public class NBPVGInfo {
	private String ipAddr;
	private String macAddr;
	private int port;
	private boolean parsed;
	private int licenseCount;
	private String softwareVersion;
	private String devId;
	
	public String getDevID(){
		if(!parsed){
			parseXml();
		}
		
		return devId;
	}
	
	public String getIPAddr(){
		return ipAddr;
	}
	
	public int getLicenseCount(){
		if(!parsed){
			parseXml();
		}
		
		return licenseCount;
	}
	
	public String getMACAddr(){
		return macAddr;
	}
	
	public String getOperId(){
		return ClientConfig.operatorId;
	}
	
	public int getPort(){
		return port;
	}
	
	public String getSoftwareVersion(){
		if(!parsed){
			parseXml();
		}
		
		return softwareVersion;
	}
	
	protected void setIPAddr(String ipAddr){
		this.ipAddr = ipAddr;
		parsed = false;
	}
	
	protected void setMACAddr(String macAddr){
		this.macAddr = macAddr;
	}
	
	protected void setPort(int port){
		this.port = port;
	}
	
	private void parseXml() {
		//初始化
		softwareVersion = null;
		devId = null;
		licenseCount = 0;
		
		//取得内容
		String url = "http://" + ipAddr + ":" + port + "/version.xml";
		// A null response leaves parsed false, so every later getter call retries the fetch; parse
		// errors are swallowed below and still mark the data as parsed.
		byte[] bs = HttpHelper.fetchGet(url, 5000);
		if(bs != null){
	    	ByteArrayInputStream stream = new ByteArrayInputStream(bs);
	    	XmlPullParser pullParser = Xml.newPullParser();
	    	
	    	// True between an items tag and the next devinfo tag; item tags outside that span are
	    	// ignored.
	    	boolean leveled = false;
	    	try {
				pullParser.setInput(stream, "UTF-8");
				
				int event = pullParser.getEventType();	//触发第一个事件
				while (event != XmlPullParser.END_DOCUMENT){
					switch(event){
					case XmlPullParser.START_TAG:
						//*******************************************************
						//	取得<items>，若已在items之内，则取得其下的<item>
						//	此时，需判断属性名是否符合期望
						//*******************************************************
						if("items".equals(pullParser.getName())){
							leveled = true;
						}else if("item".equals(pullParser.getName()) && leveled){
							if(pullParser.getAttributeCount() > 0){
								// Only the first attribute's name is examined, in either its
								// Chinese or its case-insensitive English form; the value is then
								// looked up by that same name.
								String attrName = pullParser.getAttributeName(0);
								
								if("版本".equals(attrName) || "Version".equalsIgnoreCase(attrName)){
									softwareVersion = pullParser.getAttributeValue(null, attrName);
								}else if("屏屏通许可证".equals(attrName) || "Licenses".equalsIgnoreCase(attrName)){
									licenseCount = Converter.parseLeadingInt(pullParser.getAttributeValue(null, attrName));
								}
							}
						}else if("devinfo".equals(pullParser.getName())){
							// A devinfo tag supplies devId and closes the items span.
							devId = pullParser.getAttributeValue(null, "devid");
							leveled = false;
						}
						break;
					}
					
					event = pullParser.next();		//触发下一个事件
				}
			} catch (Exception e) {
			}
			
			parsed = true;
		}
	}
}
