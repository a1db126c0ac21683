/*
 * Builds paths under the app's storage folder, offers stream and toast helpers, and runs the page
 * bridge. DoActionWithApi takes an "api:" URL from a page, decodes it and hands the JSON to
 * HandleWithAPIStr, which chooses the action by funId. Actions that answer later keep the page's
 * callback in static state (PopupCallback, ScanCodeCallback, UploadImageObject.Instance) and start
 * another screen for a result. SendImageInfoToWebPage, CloseWindowCallback and HandleWithScanCode
 * later deliver those answers through SendResultToPage. Calls that answer the page or share need
 * an activity that implements IApiHandler.
 */
package com.zalrivex.app.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.bestpay.app.PayActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zaldaro.ZaldaRo;
import com.zalrivex.app.activity.ActivityImagePreview;
import com.zalrivex.app.activity.ActivityMain;
import com.zalrivex.app.activity.ActivityNavigate;
import com.zalrivex.app.activity.ActivityNavigateWithHeader;
import com.zalrivex.app.activity.BaseSetupActivity;
import com.zalrivex.app.activity.ShowChannelActivity;
import com.zalrivex.app.bean.AppUserInfo;
import com.zalrivex.app.bean.ConfigSet;
import com.zalrivex.app.bean.Constants;
import com.zalrivex.app.bean.ShareObject;
import com.zalrivex.app.bean.UploadImageObject;
import com.zalrivex.app.dao.PushInfoDao;
import com.zalrivex.app.gd.video.DemandPlayerActivity;
import com.zalrivex.app.gd.video.StarLiveActivity;
import com.zalrivex.app.service.ChatService;
import com.zalrivex.app.utils.AppInfoUtils;
import com.zalrivex.app.utils.UiUtils;
import com.zalrivex.o2o.community.gd.custom.R;
import com.zalrivex.o2o.community.gd.custom.wxapi.WXPayEntryActivity;
import com.tordevia.vlc.ui.StartVlcActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * App storage paths, small helpers and the web bridge's entry: a page URL "api:" + URL-encoded JSON
 * ({"funId": ..., the call's fields, "callback": the page's JS function}).
 */
public class MyConst {

	public static final String MissingPath = "missing/";
	public static final String MissingPage = "index.html";
	/**
	 * A folder name relative to the app storage path; UploadImage writes upload.jpg inside it.
	 */
	public static final String TempPath = "temp/";

	/** The opener page's JS function that gets a popup's result (the 54 call's callback). */
	public static String PopupCallback = "";
	/** The page's JS function that gets a scan result. */
	public static String ScanCodeCallback = "";

	/** The app's own folder in storage, ending in "/". */
	public static String GetAppStoragePath(Context context) {
		return UiUtils.getSdcardPackagePath() + "/zalrivex/";
	}

	public static String GetLocalPath(Context context, String folder) {
		return GetAppStoragePath(context) + folder;
	}

	public static String GetLocalPath(Context context, String folder, String fileName) {
		// The folder must end in "/" itself. For example, GetLocalPath(ctx, "temp/", "upload.jpg")
		// gives the storage path + "/zalrivex/temp/upload.jpg".
		return GetLocalPath(context, folder) + fileName;
	}

	/** Copies in to out and closes both. */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		try {
			pipe(in, out);
		} finally {
			in.close();
			out.close();
		}
	}

	private static void pipe(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// The loop stops at the end of the stream (-1). With an 8192-byte buffer, a blocking read
		// doesn't return 0, so "> 0" acts like "!= -1".
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Adds the user's token to a link (once; none when there is no token). */
	public static String CreateLink(String url, String tokenId) {
		// A link that already has a token is left alone, so a second call doesn't add another
		// tokenId.
		if (tokenId == null || tokenId.length() == 0 || url.contains("tokenId=")) {
			return url;
		}
		// For example, "a/b" with token "t" gives "a/b?tokenId=t", and "a/b?x=1" gives
		// "a/b?x=1&tokenId=t".
		return url + (url.contains("?") ? "&" : "?") + "tokenId=" + tokenId;
	}

	/** Online pages load as usual; offline they come from the cache. */
	public static void SetWebviewCacheMode(WebView webView) {
		// ActivityMain.IsConnectToNetwork is read at call time, so the mode matches connectivity
		// only as of this call.
		webView.getSettings().setCacheMode(ActivityMain.IsConnectToNetwork ? WebSettings.LOAD_DEFAULT
				: WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	/** Handles an "api:" page URL and returns true; any other URL returns false. */
	public static boolean DoActionWithApi(Activity activity, String url) {
		// Returning false leaves the URL for the caller to handle.
		if (!url.startsWith("api:")) {
			return false;
		}
		try {
			// Drops the four-character "api:" prefix and URL-decodes the rest, so
			// "%7B%22funId%22..." becomes {"funId"...}. A bad % escape throws
			// IllegalArgumentException; it is logged below, and the URL still counts as handled.
			HandleWithAPIStr("网页API调用", URLDecoder.decode(url.substring(4), "UTF-8"), activity);
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			Log.e("zalrivex", "API调用格式错误：" + url);
		}
		return true;
	}

	/** Runs one bridge call (JSON); a malformed call is logged and ignored. */
	public static void HandleWithAPIStr(String title, String apiStr, Activity activity) {
		try {
			// A missing required field read with getString, getInt or getJSONArray anywhere below
			// throws JSONException, which ends the call with a log line. Fields read with
			// optString default to "" instead.
			JSONObject obj = new JSONObject(apiStr);
			String funId = obj.getString("funId");
			// Read once for the branches that answer through SendResultToPage. A missing callback
			// gives "", and then SendResultToPage does nothing.
			String callback = obj.optString("callback");
			if (Constants.FunId_PopupWithType.equals(funId)) {
				// Type "1" opens the window with a header; any other value, or none, opens the one
				// without.
				boolean withHeader = "1".equals(obj.optString("type"));
				// Stored statically, so only the latest popup's callback is kept;
				// CloseWindowCallback calls it later.
				PopupCallback = obj.optString("callback");
				// The fourth argument, "1", is the isRefreshWhenBack default, used only when the
				// call has no isRefreshWhenBack field.
				OpenPopup(activity, withHeader ? ActivityNavigateWithHeader.class : ActivityNavigate.class, obj, "1",
						withHeader ? Constants.REQUEST_POPUP_TYPE_WITHHEADER : Constants.REQUEST_POPUP_TYPE_NOHEADER);
			} else if (Constants.FunId_HandleWithPdf.equals(funId)) {
				// PDF calls always use the header window with a default isRefreshWhenBack of "0",
				// and leave PopupCallback unchanged.
				OpenPopup(activity, ActivityNavigateWithHeader.class, obj, "0", Constants.REQUEST_POPUP_PDF_TYPE_1);
			} else if (Constants.FunId_ClosePopupWindow.equals(funId)) {
				// Only the popup screens close here; from any other activity this funId does
				// nothing. The page's params, target and isRefreshWhenBack go back to the opener
				// in the result intent.
				if (activity instanceof BaseSetupActivity) {
					Intent data = new Intent();
					data.putExtra("params", obj.optString("params"));
					data.putExtra("target", obj.optString("target"));
					data.putExtra("isRefreshWhenBack", obj.optString("isRefreshWhenBack"));
					activity.setResult(Activity.RESULT_OK, data);
					activity.finish();
				}
			} else if (Constants.FunId_UploadImage.equals(funId)) {
				UploadImage(activity, obj);
			} else if (Constants.FunId_Share.equals(funId)) {
				// The activity must implement IApiHandler here, because the cast below isn't
				// checked.
				ShareObject so = new ShareObject();
				so.ShareUrl = obj.optString("url");
				so.ShareContent = obj.optString("content");
				((IApiHandler) activity).ShowShareDialog(so);
			} else if (Constants.FunId_GetLocation.equals(funId)) {
				Location fix = GPSHandler.Instance.LastLocation;
				// Answers a JSON object such as {"latitude":1.5,"longitude":2.5}, or "" when no
				// fix is known yet; it doesn't wait for one.
				SendResultToPage(activity, callback, fix == null ? "" : new JSONObject()
						.put("latitude", fix.getLatitude()).put("longitude", fix.getLongitude()).toString());
			} else if (Constants.FunId_StartGpsListen.equals(funId)) {
				// This only starts listening; the page reads a fix later through the location
				// funId.
				GPSHandler.Instance.StartGpsListen(activity);
			} else if (Constants.FunId_StopGpsListen.equals(funId)) {
				GPSHandler.Instance.StopGpsListen(activity);
			} else if (Constants.FunId_GetDeviceInfo.equals(funId)) {
				// Answers the platform's ANDROID_ID string.
				SendResultToPage(activity, callback,
						Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
			} else if (Constants.FunId_HandleWithPush.equals(funId)) {
				// Answers "" until a push registration has stored a channel id.
				SendResultToPage(activity, callback, PushInfoDao.Instance.PushChannelId);
			} else if (Constants.FunId_HandleWithPhone.equals(funId)) {
				Uri tel = Uri.parse("tel:" + obj.getString("phone"));
				// Without the permission, nothing is dialled: the permission is requested and this
				// call is dropped, so the page must ask again after it is granted.
				if (HasPermission(activity, Manifest.permission.CALL_PHONE, Constants.REQUEST_CALLPHONE_CODE)) {
					activity.startActivity(new Intent(Intent.ACTION_CALL, tel));
				}
			} else if (Constants.FunId_HandleWithCodeScan.equals(funId)) {
				// Saved before the scanner starts; HandleWithScanCode later sends the scanned text
				// to it.
				ScanCodeCallback = callback;
				activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"),
						Constants.REQUEST_SCANCODE);
			} else if (Constants.FunId_payment_bestpay.equals(funId)) {
				// Both URLs are required, because getString throws before the pay screen starts.
				// They are kept in static fields of Constants.
				Constants.BESTPAY_SUCCESS_URL = obj.getString("successUrl");
				Constants.BESTPAY_FAIL_URL = obj.getString("failUrl");
				activity.startActivityForResult(new Intent(activity, PayActivity.class).putExtra("order",
						obj.optString("order")), Constants.REQUEST_BESTPAY_BACK);
			} else if (Constants.FunId_get_version_info.equals(funId)) {
				SendResultToPage(activity, callback, String.valueOf(AppInfoUtils.getVersionCode(activity)));
			} else if (Constants.FunId_get_version_update.equals(funId)) {
				// VersionCode is a string parsed as an int. For example, "12" against an installed
				// 11 calls checkUpdateInfo and answers "1"; "11" or lower answers "0".
				boolean newer = Integer.parseInt(ConfigSet.Instance.VersionCode) > AppInfoUtils.getVersionCode(activity);
				if (newer) {
					new UpdateAppVersion(activity).checkUpdateInfo();
				}
				SendResultToPage(activity, callback, newer ? "1" : "0");
			} else if (Constants.FunId_get_login_user_info.equals(funId)) {
				// Answers something like {"UserName":"...","TokenId":"..."}; the password is not
				// included.
				SendResultToPage(activity, callback, new JSONObject().put("UserName", AppUserInfo.Instance.UserName)
						.put("TokenId", AppUserInfo.Instance.TokenId).toString());
			} else if (Constants.FunId_payment_wechatpay.equals(funId)) {
				PayReq req = new PayReq();
				req.appId = obj.getString("appid");
				req.partnerId = obj.getString("partnerid");
				req.prepayId = obj.getString("prepayid");
				req.nonceStr = obj.getString("noncestr");
				req.timeStamp = obj.getString("timestamp");
				req.packageValue = obj.getString("package");
				req.sign = obj.getString("sign");
				// WXPayEntryActivity's static fields are set before sendReq, because sendReq
				// itself carries neither the calling activity nor front_notify_url.
				WXPayEntryActivity.activity = activity;
				WXPayEntryActivity.front_notify_url = obj.getString("front_notify_url");
				ActivityMain.wxApi.sendReq(req);
			} else if (Constants.FunId_open_video_player.equals(funId)) {
				JSONArray titles = obj.getJSONArray("titles");
				JSONArray ids = obj.getJSONArray("categoriesIds");
				ArrayList<String> titleList = new ArrayList<String>();
				ArrayList<Integer> idList = new ArrayList<Integer>();
				// Pairs titles[i] with categoriesIds[i]. The ids array needs at least as many
				// entries as titles, or getInt throws; any extra ids are ignored.
				for (int i = 0; i < titles.length(); i++) {
					titleList.add(titles.getString(i));
					idList.add(ids.getInt(i));
				}
				activity.startActivity(new Intent(activity, StarLiveActivity.class)
						.putStringArrayListExtra("titles", titleList).putIntegerArrayListExtra("categoriesIds", idList));
			} else if (Constants.FunId_open_other_app.equals(funId)) {
				// getLaunchIntentForPackage returns null when the package isn't installed or has
				// no launcher entry.
				Intent launch = activity.getPackageManager().getLaunchIntentForPackage(obj.getString("packageName"));
				if (launch == null) {
					showToast(activity, "未安装该应用");
				} else {
					activity.startActivity(launch);
				}
			} else if (Constants.FunId_get_WIFI_OR_GPRS.equals(funId)) {
				NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				// Answers "NONE" with no connected network, "WIFI" for Wi-Fi, and "GPRS" for any
				// other connected type, such as mobile data or ethernet.
				SendResultToPage(activity, callback, info == null || !info.isConnected() ? "NONE"
						: info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "GPRS");
			} else if (Constants.FunId_open_rtsp_player.equals(funId)) {
				activity.startActivity(new Intent(activity, StartVlcActivity.class));
			} else if (Constants.FunId_open_net_player.equals(funId)) {
				// N_Init runs before the gateway address is set and before the channel screen
				// starts; ip and port are required fields.
				ZaldaRo.N_Init(activity.getApplicationContext());
				ZaldaRo.N_SetCurrentVG(obj.getString("ip"), obj.getInt("port"));
				activity.startActivity(new Intent(activity, ShowChannelActivity.class));
			} else if (Constants.FunId_open_demand_player.equals(funId)) {
				// contentId is read with getLong, so either a number or a numeric string is
				// accepted.
				activity.startActivity(new Intent(activity, DemandPlayerActivity.class).putExtra("contentId",
						obj.getLong("contentId")));
			} else if (Constants.FunId_IM_login.equals(funId)) {
				// The chat user name wraps userName in the prefix and suffix string resources, and
				// the same string is passed as the password.
				String user = UiUtils.getString(R.string.im_username_prefix) + obj.getString("userName")
						+ UiUtils.getString(R.string.im_username_suffix);
				startLoginIM(activity, user, user);
			} else if (Constants.FunId_IM_sign_out.equals(funId)) {
				// Signing out only stops ChatService.
				activity.stopService(new Intent(activity, ChatService.class));
			} else {
				// An unknown funId is only logged at info level, and nothing is sent back to the
				// page.
				Log.i("zalrivex", title + "：未处理的funId " + funId);
			}
		} catch (JSONException e) {
			Log.e("zalrivex", title + "：API调用格式错误 " + apiStr);
		}
	}

	/** True when the permission is granted; else asks for it with the request code and returns false. */
	private static boolean HasPermission(Activity activity, String permission, int requestCode) {
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// The answer arrives later in the activity's onRequestPermissionsResult with this
		// requestCode; this method doesn't wait for it.
		ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
		return false;
	}

	/** 51: the picture comes from the camera (type "1") or the gallery into TempPath; the results go on in onActivityResult. */
	private static void UploadImage(Activity activity, JSONObject obj) throws JSONException {
		// The shared upload state is filled in before any screen starts, so it is in place when
		// the picker or the camera returns.
		UploadImageObject upload = UploadImageObject.Instance;
		upload.httpUrl = obj.getString("httpUrl");
		upload.isCut = obj.optInt("isCut");
		upload.callback = obj.optString("callback");
		// Every upload reuses the same file, temp/upload.jpg, and overwrites the previous picture.
		upload.picPath = GetLocalPath(activity, TempPath, "upload.jpg");
		// The camera writes to this path, so its folder must exist first; mkdirs does nothing when
		// the folder is already there.
		new File(upload.picPath).getParentFile().mkdirs();
		// Any type other than "1", including none, goes to the gallery picker, which asks for no
		// permission here.
		if (!"1".equals(obj.optString("type"))) {
			activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					Constants.REQUEST_ASK_GALLERY);
		} else if (HasPermission(activity, Manifest.permission.CAMERA, Constants.REQUEST_CAMMER_CODE)) {
			// If the camera permission is missing, it is requested and the camera isn't started
			// until the page calls again.
			activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(upload.picPath))), Constants.REQUEST_ASK_CAMERA);
		}
	}

	private static void OpenPopup(Activity activity, Class<?> cls, JSONObject obj, String isRefreshWhenBack,
			int requestCode) throws JSONException {
		Intent intent = new Intent(activity, cls);
		// url is required, so a missing one throws JSONException; title and headerColor default to
		// "".
		intent.putExtra("url", obj.getString("url"));
		intent.putExtra("title", obj.optString("title"));
		intent.putExtra("headerColor", obj.optString("headerColor"));
		// The call's own isRefreshWhenBack wins; the given default applies only when the field is
		// absent.
		intent.putExtra("isRefreshWhenBack", obj.optString("isRefreshWhenBack", isRefreshWhenBack));
		activity.startActivityForResult(intent, requestCode);
	}

	/** Calls the page's JS function with one string: javascript:callback('result'). */
	public static void SendResultToPage(Activity activity, String callback, String result) {
		WebView webView = ((IApiHandler) activity).GetCurrentWebView();
		// Nothing is sent when the page gave no callback or the screen has no current WebView.
		if (callback == null || callback.length() == 0 || webView == null) {
			return;
		}
		// Backslashes are escaped first, so the backslashes added for quotes and line breaks
		// aren't doubled. The text stays one single-quoted JS string: it's becomes
		// callback('it\'s'). A null result becomes the text "null".
		String arg = String.valueOf(result).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		webView.loadUrl("javascript:" + callback + "('" + arg + "')");
	}

	public static void SendImageInfoToWebPage(Activity activity) {
		// Sends the server reply stored in resultForUploadImage to the callback that UploadImage
		// saved.
		SendResultToPage(activity, UploadImageObject.Instance.callback, UploadImageObject.Instance.resultForUploadImage);
	}

	public static void CloseWindowCallback(Activity activity, String params) {
		// Uses the callback saved by the most recent popup call of the PopupWithType funId.
		SendResultToPage(activity, PopupCallback, params);
	}

	public static void HandleWithScanCode(Activity activity, Intent data) {
		// SCAN_RESULT is the scanner's text extra; if it is missing, the page receives "null".
		SendResultToPage(activity, ScanCodeCallback, data.getStringExtra("SCAN_RESULT"));
	}

	/** The share popup's choice: QQ goes to the QQ client; WeChat needs the WeChat app. */
	public static void DoActionWithShare(View view, final Activity activity, ShareObject so) {
		// The id is the one SelectPicPopupWindow set on the clicked row. The cancel row matches no
		// branch, so it does nothing.
		int id = view.getId();
		if (id == R.id.btn_share_qq) {
			// ActivityMain shares through its own method; other screens build the QQ bundle here
			// with the shared ActivityMain.mTencent.
			if (activity instanceof ActivityMain) {
				((ActivityMain) activity).shareToQQ(so);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("targetUrl", so.ShareUrl);
				bundle.putString("title", activity.getString(R.string.QQShare_Title));
				bundle.putString("summary", so.ShareContent);
				bundle.putString("appName", activity.getString(R.string.QQShare_AppName));
				ActivityMain.mTencent.shareToQQ(activity, bundle, new IUiListener() {
					public void onComplete(Object response) {
						showToast(activity, "分享成功 ");
					}

					public void onError(UiError e) {
					}

					public void onCancel() {
						showToast(activity, "分享取消");
					}
				});
			}
		} else if (id == R.id.btn_share_wx || id == R.id.btn_share_wx_moments) {
			// Both WeChat rows share this branch, and only req.scene differs: btn_share_wx sends
			// to a chat, and the moments row sends to the timeline.
			if (!ActivityMain.wxApi.isWXAppInstalled()) {
				showToast(activity, "您还未安装微信客户端");
			} else {
				WXWebpageObject page = new WXWebpageObject();
				page.webpageUrl = so.ShareUrl;
				WXMediaMessage msg = new WXMediaMessage(page);
				msg.title = activity.getString(R.string.QQShare_Title);
				msg.description = so.ShareContent;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = msg;
				req.scene = id == R.id.btn_share_wx ? SendMessageToWX.Req.WXSceneSession
						: SendMessageToWX.Req.WXSceneTimeline;
				ActivityMain.wxApi.sendReq(req);
			}
		}
	}

	/** Shows the picture in picPath; the preview answers OK to upload it. */
	public static void startPhotoPreview(Activity activity) {
		// The preview reads the picture from UploadImageObject.Instance.picPath, so UploadImage
		// must have set it first.
		activity.startActivityForResult(new Intent(activity, ActivityImagePreview.class),
				Constants.REQUEST_ASK_IMAGEPREVIEW);
	}

	/** Asks the system's crop screen for a square crop, returned as "data". */
	public static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Asks for a 300 by 300 px result at a 1:1 ratio; return-data puts the bitmap in the
		// result intent rather than in a file.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, Constants.REQUEST_ASK_CROP);
	}

	/** Posts the file as multipart/form-data (field "file") and returns the reply, or "" on failure. */
	public static String uploadFile(File file, String httpUrl) {
		// The boundary changes with the clock ("----zalrivex" followed by the current millis) and
		// must not occur inside the file bytes.
		String boundary = "----zalrivex" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(httpUrl).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			// Sends a single part: a header naming the field "file" and the file name, typed
			// image/jpeg in every case, then the raw bytes, then the closing boundary with its
			// trailing "--".
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			pipe(in, out);
			in.close();
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			// copyFile closes both the response stream and the buffer. getInputStream throws
			// IOException for an error status, which leads to the "" return below.
			copyFile(conn.getInputStream(), reply);
			return reply.toString("UTF-8");
		} catch (IOException e) {
			Log.e("zalrivex", "上传失败：" + e.getMessage());
			return "";
		}
	}

	/**
	 * Logs in to the chat server: ChatService takes the user and password from its intent.
	 */
	public static void startLoginIM(Context context, String userName, String password) {
		// Each call delivers a new intent to ChatService, carrying the credentials as the "user"
		// and "password" extras.
		Intent intent = new Intent(context, ChatService.class);
		intent.putExtra("user", userName);
		intent.putExtra("password", password);
		context.startService(intent);
	}
}
