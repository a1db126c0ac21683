/*
 * Process-wide static settings shared by the loaders, poller and player: the selected VG, the
 * device and operator ids, the local proxy port, and maps for auth types, play URLs and channel
 * status.
 */
package com.zaldaro;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is static configuration including current VG information.
 * 
 */
public final class ClientConfig {
	protected static NBPVGInfo vgInfo = null;
	protected static String deviceId = "";
	protected static int proxyPort = 1199;
	protected static String operatorId = "0";

	protected static Map authTypes = new HashMap();
	protected static Map playUrls = new HashMap();
	protected static Map statusMap = new HashMap();

	protected static String getBaseUrl() {
		// vgInfo must be set first, since every URL getter below builds on this host and port
		// prefix.
		return "http://" + vgInfo.getIPAddr() + ":" + vgInfo.getPort();
	}

	protected static String getXmlUrl() {
		return getBaseUrl() + "/x.xml";
	}

	protected static String getStatusUrl() {
		return getBaseUrl() + "/status.xml";
	}

	protected static String getBaseUrlRoot() {
		return getBaseUrl() + "";
	}

	protected static NBPLibInfo getLibInfo() {
		return new NBPLibInfo("2.1.9", "");
	}
}
