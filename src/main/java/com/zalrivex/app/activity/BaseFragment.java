/*
 * Hosts one WebView page for the main activity: it loads a base URL with the user's token
 * attached, shows a loading dialog for each load, and falls back to a local page when there is no
 * network or a load fails. SetMainActivity and SetUrl must be called before createView, and
 * createView before loadUrl, WvGoBack or the lifecycle callbacks, because those use mainActivity,
 * mainUrl and mainWebView without checks. Links the page follows are caught by the WebViewClient.
 * They become the new mainUrl and are loaded again through loadUrl, so every page change shows the
 * dialog. The inner chrome client swaps the page for a full-screen landscape container while a
 * video plays.
 */
package com.zalrivex.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zalrivex.app.bean.AppUserInfo;
import com.zalrivex.app.dao.SystemLogDao;
import com.zalrivex.app.helper.MyConst;
import com.zalrivex.app.utils.CustomDialogUtils;
import com.zalrivex.app.utils.PreferenceUtils;
import com.zalrivex.o2o.community.gd.custom.R;

public class BaseFragment extends Fragment{

	private String title;
	
	private int iconId;

	public WebView mainWebView;
	Dialog dialog;
	TextView txtMainTitle;
	
	private String mainUrl;
	private String basicUrl;
	
	/**
	 * Together with the "isNew" preference, this keeps the new-user guide dialog to at most one
	 * showing per fragment instance.
	 */
	Boolean newFlag = true;
	
	private ActivityMain mainActivity;
	public void SetMainActivity(ActivityMain aim){
		mainActivity = aim;
	}
	
	/**
	 * basicUrl stays fixed as the home page for refresh and back handling, while mainUrl changes
	 * as links are followed.
	 */
	public void SetUrl(String url){
		mainUrl = url;
		basicUrl = url;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	
	/**
	 * 刷新当前页面
	 */
	public void refreshWebContent(boolean userClick){
		// A user refresh goes back to the home URL; otherwise the page the user navigated to is
		// loaded again.
		if(userClick){
			mainUrl = basicUrl;
		}
		Log.i("zalrivex", "refreshWebContent........117");
		loadUrl(true);	
	}
	
	/**
	 * 刷新当前页面，不会重新加载url
	 */
	public void reloadCurrentWebContent(){
		// The WebView exists only after createView has run.
		if(mainWebView != null){
			mainWebView.reload();
		}
	}
	
	/**
	 * 创建getView时要操作界面的资源
	 */
	@SuppressLint("InflateParams")
	public View createView(){
		// The layout is inflated against the activity, so SetMainActivity must have been called
		// first.
		View view = View.inflate(mainActivity, R.layout.fragment_base, null);
		mainWebView = (WebView)view.findViewById(R.id.wv_navigate);
		fl_fullView = (FrameLayout) view.findViewById(R.id.fl_fullView);
		
		//百度统计集成代码需添加
		Log.i("zalrivex", "mainWebView的次数........146");
		StatService.bindJSInterface(mainActivity, mainWebView);
		WebSettings settings = mainWebView.getSettings();				
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);			
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);		
		settings.setSavePassword(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		
		//自适应屏幕宽度，使按钮居中
		mainWebView.getSettings().setUseWideViewPort(false);
		// 设置显示缩放按钮
		mainWebView.getSettings().setBuiltInZoomControls(true);
		//自适应屏幕宽度
		mainWebView.getSettings().setLoadWithOverviewMode(true);	
		
		mainWebView.getSettings().setSupportMultipleWindows(true);
		mainWebView.getSettings().setSupportZoom(false);
		mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// isNeedNetwork is read here only once, so it must be set before createView to turn off
		// caching; loadUrl reads it again on every call.
		if(isNeedNetwork) mainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		chromeClient = new MyWebChromeClient();
		mainWebView.setWebChromeClient(chromeClient);
		mainWebView.setWebViewClient(new WebViewClient() {
			
			//页面跳转时调用
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("zalrivex", "  开始调用的次数"+url);
				// A URL containing "tel:" anywhere is ignored here, and the true return below
				// keeps the WebView from opening it.
				if(url.indexOf("tel:") < 0){
					if(!MyConst.DoActionWithApi(mainActivity,url)){
						// A file: URL leaves mainUrl unchanged, so loadUrl(false) loads the
						// current page again instead of the file.
						if(!url.startsWith("file:")){
							mainUrl = MyConst.CreateLink(url, AppUserInfo.Instance.TokenId);
						}
						loadUrl(false);	
					}
				}
					
				// Always returning true means the WebView never navigates by itself, so every
				// navigation goes through loadUrl.
				return true;
			}

			
			//页面加载结束时调用
			@Override
			public void onPageFinished(WebView view, String url) {				
				setLastUpdateTime();
				// This closes the dialog made by the last loadUrl call and hides the activity's
				// splash image.
				dialog.dismiss();
				mainActivity.iv_splash.setVisibility(View.GONE);
				// 如果是新手引导的话
				if (PreferenceUtils.getBoolean(mainActivity, "isNew", true) && newFlag) {
					CustomDialogUtils.getNewDialog(mainActivity);
					newFlag = false;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The local page also finishes loading, and that fires onPageFinished, which
				// closes the dialog.
				loadErrorPage();
			}
			
			
		});
		return view;
	}
	
	private void setLastUpdateTime(){
		
	}

	public void loadUrl(boolean isReload){
		if(null != mainWebView){
			Log.i("zalrivex", "loadUrl....290");
			mainActivity.IsLoading = true;
			
		    // A dialog from an earlier load is closed before the field is replaced, so none is
		    // left showing.
		    if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = CustomDialogUtils.getDialog(mainActivity, mainActivity.loadingFlag);
			// The activity's loadingFlag applies to one dialog only; later loads get "false".
			mainActivity.loadingFlag = "false";
			 
			// Cancelling the dialog stops the page load through the cancel listener set below.
			dialog.setOnKeyListener(onKeyListener);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					StopLoading();
				}
			});
			
			 if(isNeedNetwork){
				 if(ActivityMain.IsConnectToNetwork){
					 String tempUrl = MyConst.CreateLink(mainUrl, AppUserInfo.Instance.TokenId);
					 String oldUrl = mainWebView.getUrl();
					 Log.i("zalrivex", "tempUrl"+tempUrl+"oldUrl"+oldUrl);
					 // If the WebView already shows this exact tokenised URL, it is reloaded
					 // rather than loaded again as a new page.
					 if(!tempUrl.equals(oldUrl)){
						 Log.i("zalrivex", "tempUrl"+tempUrl+"oldUrl"+oldUrl);
						 mainWebView.loadUrl(tempUrl);
					 }else{
						 Log.i("zalrivex", "tempUrl"+tempUrl+"oldUrl"+oldUrl);
						mainWebView.reload();
					 }
				 }else{
					 // Without a network connection the local fallback page is shown and no server
					 // is contacted.
					 loadErrorPage();
				 }
			 }else{
				 // In this mode no connectivity check is made; a helper sets the cache mode and
				 // each load is logged.
				 MyConst.SetWebviewCacheMode(mainWebView);
				 String tempUrl = MyConst.CreateLink(mainUrl, AppUserInfo.Instance.TokenId);
				 SystemLogDao.InsertSystemLog(mainActivity.getApplicationContext(), "webview加载Url："+tempUrl);
				 String oldUrl = mainWebView.getUrl();
				 if(!tempUrl.equals(oldUrl)){
					 mainWebView.loadUrl(tempUrl);
				 }else{
					 mainWebView.reload();
				 }
			 }		
		}

	}
	
	//联网失败从本地加载
	private void loadErrorPage(){
		final String localPath = MyConst.GetLocalPath(mainActivity, MyConst.MissingPath, MyConst.MissingPage);
		String pageUrl = "file://"+localPath;
 		Log.i("zalrivex", "localPath......"+ pageUrl);
		mainWebView.loadUrl(pageUrl);
	}
	
	//停止加载网页
	 public void StopLoading(){
		 // This expects loadUrl to have created the dialog.
		 dialog.dismiss();
		 mainWebView.stopLoading();
	 }
	 
	//浏览器返回操作
	 public boolean WvGoBack(){
		 boolean isReturn = false;
		 if(mainUrl.startsWith(basicUrl)){
			Log.i("zalrivex", "mainUrl378"+ mainUrl+"basicUrl"+basicUrl);

		 }else{
			 if(mainWebView.canGoBack()){
				 mainWebView.goBack();
				 isReturn = true;
			 }
		 }
		 return isReturn;

	 }
	 
	// 全屏播放配置
		private FrameLayout fl_fullView;
		/**
		 * This holds the video view shown full screen, and is null when no video is full screen.
		 */
		private View myView = null;

		private MyWebChromeClient chromeClient;
		private WebChromeClient.CustomViewCallback myCallback = null;
		public boolean isNeedNetwork = true;
		public boolean isNotice = true;
		int count=0;
		private View xprogressvideo; 

				//  内部类 
				public class MyWebChromeClient extends WebChromeClient 
				{ 

					// 全屏播放当前视频 
					@Override 
					public void onShowCustomView(View view, CustomViewCallback callback) { 
						mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						mainWebView.setVisibility(View.INVISIBLE);

						// 如果一个视图已经存在，那么立刻终止 
						if (myView != null) { 
							// A second custom view is refused at once through its own callback.
							callback.onCustomViewHidden(); 
							return; 
						} 

						fl_fullView.addView(view); 
						myView=view; 
						myCallback=callback; 
						fl_fullView.setVisibility(View.VISIBLE); 
						
					} 

					// 退出全屏 
					@Override 
					public void onHideCustomView() { 
						if (myView != null) {
							mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
							mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							myView.setVisibility(View.GONE); 
							fl_fullView.removeView(myView); 
							myView=null; 
							fl_fullView.setVisibility(View.GONE); 
							// This tells the WebView that the view it handed over in
							// onShowCustomView has been removed.
							myCallback.onCustomViewHidden(); 

							mainWebView.setVisibility(View.VISIBLE);
						} 
					} 

					@Override 
					public boolean onJsAlert(WebView view, String url, String message, final JsResult result) { 
						// The alert text is shown as a long toast. Cancelling the result and
						// returning true stops the WebView from showing its own dialog and lets
						// the script go on.
						if(message != null){
							Toast.makeText(mainActivity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
						} 
						result.cancel(); 
						return true; 
					} 

					@Override 
					public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) { 
						return super.onJsConfirm(view, url, message, result); 
					} 

					@Override 
					public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, 
							JsPromptResult result) { 
						return super.onJsPrompt(view, url, message, defaultValue, result); 
					} 

					//视频加载添加默认图标 
					@Override 
					public View getVideoLoadingProgressView() 
					{ 
						// The progress view is inflated once on first use and reused after that.
						if (xprogressvideo == null) 
						{ 
							LayoutInflater inflater = LayoutInflater.from(mainActivity.getApplicationContext()); 
							xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null); 
						} 
						return xprogressvideo; 
					} 



				} 
				
	
	private DialogInterface.OnKeyListener onKeyListener=new DialogInterface.OnKeyListener() {  
		@Override   
		public boolean onKey(DialogInterface dialog, int keyCode,  
				KeyEvent event) {   
			// Returning false lets the dialog's own key handling run after the dismiss.
			if (keyCode == KeyEvent.KEYCODE_BACK  
					&& event.getAction() == KeyEvent.ACTION_DOWN) {   
				dialog.dismiss();
			}  
			return false;   
		}  
	}; 

	int mIndex = 0;
	
	@Override
	public void onResume() {
	    super.onResume();
		
		//百度统计集成代码需添加
		StatService.onResume(this);
		// The WebView's own processing pauses and resumes with the fragment.
		mainWebView.onResume();
	}
	@Override
	public void onPause() {
	   super.onPause();
		
		//百度统计集成代码需添加
		StatService.onPause(this);
		mainWebView.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The load is stopped before the WebView is destroyed; the WebView must not be used after
		// this.
		mainWebView.stopLoading();
		mainWebView.destroy();
	}
}
