package com.zalrivex.app.helper;

import java.io.Serializable;

/**
 * A push message handed to ActivityMain in its intent; its custom content is a bridge API call (JSON).
 */
public class BaiduPushMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String customContentString;

	public BaiduPushMessage(String customContentString) {
		this.customContentString = customContentString;
	}

	public String getCustomContentString() {
		return customContentString;
	}
}
