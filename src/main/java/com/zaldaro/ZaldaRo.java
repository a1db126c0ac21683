/*
 * Static entry points for the library. N_Init starts the local HTTP server and status poller
 * threads and sets the device id; N_VGDiscovery and N_SetCurrentVG choose a device, after which
 * the channel and EPG calls work against ClientConfig.vgInfo. All state lives in static fields
 * here and in ClientConfig, so each call affects the whole process. N_Release stops both threads
 * and drops them so a later N_Init can create fresh ones.
 */
package com.zaldaro;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class ZaldaRo {
	private static Context appContext;
	
	/**
	 * 本地HLS Http服务
	 */
	private static LocalHttpServer hlsServer = null;
	
	/**
	 * 设备状态轮询监控器
	 */
	private static StatusPoller statusMonitor = null;
	
	/**
	 * 获取当前虚拟机的频道列表，使用前应该先调用如下方法：
	 * 1.N_VGDiscovery用于搜索可用的VG列表；
	 * 2.N_SetCurrentVG设置当前虚拟机；
	 * @return 返回频道信息的列表，列表中的每一项是一个频道的对象实例。
	 * 若当前虚拟机不可用，则返回null。
	 */
	public static List<NBPChannelInfo> N_GetChannelList() {
		List<NBPChannelInfo> chs = null;
		// Without a current device from N_SetCurrentVG, both list calls return null rather than an
		// empty list.
		if(ClientConfig.vgInfo != null){
			ChannelListLoader loader = new ChannelListLoader();
			chs = loader.loadChannels(ClientConfig.getXmlUrl());
		}
		
		return chs;
	}

	/**
	 * 获取频道下的节目单信息。节目单信息为每个频道独立，以链表形式组合。
	 * @param serviceId
	 * @return 节目单信息的列表，列表中的每一项是一个节目单的对象实例。
	 */
	public static List<NBPEPGInfo> N_GetEPG(String serviceId){
		List<NBPEPGInfo> epgs = null;
		if(ClientConfig.vgInfo != null){
			epgs = EpgLoader.loadEpg(serviceId);
		}
		
		return epgs;
	}
	
	/**
	 * 获得底层库的信息
	 * @return 返回NBPLibInfo实例，包含了库的版本和build号。
	 *
	 */
	public static NBPLibInfo N_GetLibInfo(){
		return ClientConfig.getLibInfo();
	}
	
	/**
	 * 获取设备ID
	 * @return 12为十六进制的字符串。
	 */
	public static String N_GetPlayerID(){
		return ClientConfig.deviceId;
	}
	
	/**
	 * 客户端初始化，进行必要的申请、获取权限。
	 * @param context 客户端Application用于获取Context，作为全局使用。
	 */
	public static void N_Init(Context context) {
		// appContext must be set before generateDeviceId, which reads the telephony and Wi-Fi
		// services from it.
		appContext = context;
		
		//开启Http服务
		if(hlsServer == null){
			// Repeated N_Init calls reuse the existing server and poller and start each only once.
			hlsServer = new LocalHttpServer(context, "HLSServer", ClientConfig.proxyPort);
		}
		// A Thread can be started only once, so start is called only while it is still NEW; a
		// running or finished thread is left alone.
		if(hlsServer.getState() == Thread.State.NEW){
			hlsServer.start();
		}
		
		//开启状态轮询器
		if(statusMonitor == null){
			statusMonitor = new StatusPoller("StatusThread");
		}
		if(statusMonitor.getState() == Thread.State.NEW){
			statusMonitor.start();
		}
		
		//生成全局设备号
		ClientConfig.deviceId = generateDeviceId();
	}
	
	/**
	 * 客户端资源释放
	 */
	public static void N_Release() {
		// Nulling the fields lets the next N_Init build new threads instead of finding finished
		// ones it cannot restart.
		if(hlsServer != null){
			hlsServer.stopServer();
			hlsServer = null;
		}
		
		if(statusMonitor != null){
			statusMonitor.stopPolling();
			statusMonitor = null;
		}
	}
	
	/**
	 * 设置当前虚拟机。
	 * @param ipAddr 虚拟机的IP地址。
	 * @param port 虚拟机的端口。
	 * @return 返回虚拟机的详情，可通过NBPVGInfo的getXXX方法访问，包括版本号、IP地址、序列号等等。
	 */
	public static NBPVGInfo N_SetCurrentVG(String ipAddr, Integer port) {
		NBPVGInfo vginfo = new NBPVGInfo();
		vginfo.setIPAddr(ipAddr);
		// port is unboxed here, so a null Integer throws NullPointerException.
		vginfo.setPort(port);
		ClientConfig.vgInfo = vginfo;
		
		ChannelStatusLoader.readOperatorId(ClientConfig.getBaseUrlRoot());
		
		return vginfo;
	}
	
	/**
	 * 搜索并返回虚拟机列表。搜索过程要等候一定的时间。
	 * @return 返回虚拟机信息列表，列表中的每一个元素是一个虚拟机的对象实例。
	 */
	public static List<NBPVGInfo> N_VGDiscovery() {
		// The fallback runs only when the first search returns null, not for an empty list; if
		// both find nothing the result is null.
		List<NBPVGInfo> vgList = new UpnpVgSearcher().search();
		//第一种方式未找到时，再尝试第二种方式
		if(vgList == null){
			NBPVGInfo vginfo = new VgDiscovery().discover();
			if(vginfo != null){
				vgList = new ArrayList<NBPVGInfo>();
				vgList.add(vginfo);
			}
		}
		
		return vgList;
	}
	
	/**
	 * 生成PlayerID（设备ID），此设备号是本库提供的一个默认实现。
	 * 此默认实现方式基于IMEI、硬件ID、MAC地址的MD5的前12位。
	 */
    private static String generateDeviceId() {
    	//若已经获取过，直接返回
    	String beginText = ClientConfig.deviceId;
		// Generation happens only when ClientConfig.deviceId equals the empty string; any other
		// value, null included, is returned unchanged.
		if("".equals(beginText)){
		    // Thirteen single digits follow "35", each a Build field's length modulo 10, so a
		    // 7-character BOARD contributes 7.
		    String buildText = "35" + 
				Build.BOARD.length()%10 + Build.BRAND.length()%10 + 
				Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 + 
				Build.DISPLAY.length()%10 + Build.HOST.length()%10 + 
				Build.ID.length()%10 + Build.MANUFACTURER.length()%10 + 
				Build.MODEL.length()%10 + Build.PRODUCT.length()%10 + 
				Build.TAGS.length()%10 + Build.TYPE.length()%10 + 
				Build.USER.length()%10;
		    //获取IMEI号
		    TelephonyManager tm = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
		    // getDeviceId can return null, which the concatenation below turns into the text
		    // "null", as it does for a null MAC.
		    String imei = tm.getDeviceId();
		    
		    //获取MAC地址
		    WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		    String macAddress = wifiInfo.getMacAddress();
		    
		    //拼接用于生成摘要的文本
		    String mixText = imei + buildText + macAddress;
		    byte[] mdBytes = new byte[12];
		    try {
		    	MessageDigest md = MessageDigest.getInstance("MD5");
		    	md.update(mixText.getBytes(), 0, mixText.length());
		    	mdBytes = md.digest();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		    
		    String midText = new String();
		    // Each byte becomes two lowercase hex digits, with a leading 0 below 16: bytes 0x0A
		    // and 0xFF give "0aff".
		    for (int i = 0; i < mdBytes.length; i++) {
			    int v = mdBytes[i] & 0xff;
			    if (v <= 0xF) midText+="0";
			    midText+= Integer.toHexString(v);
		    }
		    // The 16-byte MD5 digest yields 32 digits; the first 12, from the first six bytes, are
		    // uppercased into the id, so "0aff..." becomes "0AFF...".
		    beginText = midText.substring(0, 12).toString().toUpperCase();
		    
		    ClientConfig.deviceId = beginText;
		}
	    
	    return beginText;
    }
}
