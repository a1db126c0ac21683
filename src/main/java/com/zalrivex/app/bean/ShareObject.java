package com.zalrivex.app.bean;

/**
 * What a page asks to share: the link and its text.
 */
public class ShareObject {
	public String ShareUrl = "";
	public String ShareContent = "";
}
