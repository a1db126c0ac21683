package com.zalrivex.app.bean;

/**
 * The image upload in progress: the local file, whether it is cropped (1) or previewed (0), the upload
 * address, the page's callback and the server's reply.
 */
public class UploadImageObject {
	public String picPath = "";
	public int isCut = 0;
	public String httpUrl = "";
	public String callback = "";
	public String resultForUploadImage = "";

	public static UploadImageObject Instance = new UploadImageObject();
}
