/*
 * Plain holder for one programme guide entry: its name, date, start and end times, all kept as
 * strings exactly as given to the protected setters.
 */
package com.zaldaro;

public class NBPEPGInfo {
	private String date;
	private String endTime;
	private String programName;
	private String startTime;

	public String getDate(){
		return date;
	}
	
	public String getEndTime(){
		return endTime;
	}
	
	public String getProgramName(){
		return programName;
	}
	
	public String getStartTime(){
		return startTime;
	}
	
	protected void setDate(String date){
		this.date = date;
	}
	
	protected void setEndTime(String endTime){
		this.endTime = endTime;
	}
	
	protected void setProgramName(String programName){
		this.programName = programName;
	}
	
	protected void setStartTime(String startTime){
		this.startTime = startTime;
	}
}
