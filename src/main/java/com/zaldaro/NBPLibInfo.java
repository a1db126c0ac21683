/*
 * Version and build strings of the library, set at construction; the protected setters let package
 * code change them later.
 */
package com.zaldaro;

public class NBPLibInfo {
	private String build;
	private String version;

	protected NBPLibInfo(String version, String build) {
		this.version = version;
		this.build = build;
	}
	
	public String getBuild(){
		return build;
	}
	
	public String getVersion(){
		return version;
	}

	protected void setBuild(String build){
		this.build = build;
	}
	
	protected void setVersion(String version){
		this.version = version;
	}
}
