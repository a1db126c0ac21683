/*
 * Hosts the app's main screen: up to six web-page tabs in a ViewFlipper, driven by a tab indicator
 * and built from the link1..link6 URLs in ConfigSet.Instance. onCreate reads the config, shows a
 * cached splash image, builds the tabs, and picks a tab from the intent's "target" extra. It then
 * registers a connectivity receiver, creates the sharing API objects, refreshes the splash image,
 * handles any push message and starts or requests location. onActivityResult routes camera,
 * gallery, crop, popup, scan and payment results; image results are written to
 * UploadImageObject.Instance.picPath and uploaded on a pool thread that signals myHandler with
 * what 11 and 12 around the upload. CurrentFragment is the shared state that the back key,
 * refreshes and popup results act on; onDestroy undoes the onCreate registrations and ends the
 * process.
 */
package com.zalrivex.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zalrivex.app.bean.ConfigSet;
import com.zalrivex.app.bean.Constants;
import com.zalrivex.app.bean.ShareObject;
import com.zalrivex.app.bean.UploadImageObject;
import com.zalrivex.app.customview.SelectPicPopupWindow;
import com.zalrivex.app.dao.PushInfoDao;
import com.zalrivex.app.helper.BaiduPushMessage;
import com.zalrivex.app.helper.GPSHandler;
import com.zalrivex.app.helper.IApiHandler;
import com.zalrivex.app.helper.MyConst;
import com.zalrivex.app.helper.MyHelper;
import com.zalrivex.app.manager.MyHttpUtilsManager;
import com.zalrivex.app.manager.MyPoolThreadManager;
import com.zalrivex.app.service.BuddyService;
import com.zalrivex.app.service.ChatService;
import com.zalrivex.o2o.community.gd.custom.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.viewpagerindicator.FragmentAdapter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActivityMain extends FragmentActivity implements IApiHandler {
	
	/**
	 * Static so other classes can reach them; both stay null until the first onCreate assigns
	 * them, which is why shareToQQ and onDestroy check mTencent for null.
	 */
	public static Tencent mTencent;
	public static IWXAPI wxApi;
	/**
	 * Starts true and is rewritten by mReceiver on every connectivity broadcast: true when an
	 * active network is available, false otherwise.
	 */
	public static boolean IsConnectToNetwork = true;
	AlertDialog.Builder builder;
	BaseFragment contactFragment;
	public ProgressDialog dialogForUpload;
	public ImageView iv_splash;
	 public String loadingFlag = "true";
	
	/**
	 * CurrentFragment starts null; until this is called, GetCurrentWebView returns null and
	 * RefreshCurrentWebView does nothing.
	 */
	public void SetCurrentFragment(BaseFragment bf) {
		this.CurrentFragment = bf;
	}
	
	public WebView GetCurrentWebView() {
		WebView rst = null;
		if (CurrentFragment != null) {
			rst = CurrentFragment.mainWebView;
		}
		return rst;
	}
	
	/**
	 * Reloads through the fragment rather than the WebView itself, passing true to its loadUrl;
	 * skipped when there is no current fragment or it has no web view.
	 */
	public void RefreshCurrentWebView() {
		if (this.GetCurrentWebView() != null) {
			Log.i("zalrivex", "刷新当前的webView.........110");
			CurrentFragment.loadUrl(true);
		}
	}
	
	/**
	 * Lets the framework handle the result first, then hands the request code and grant results to
	 * doNext.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		doNext(requestCode,grantResults);
	}

	private void doNext(int requestCode, int[] grantResults) {
		// This is the request code the network receiver uses. The location request in onCreate
		// uses REQUEST_GPS_CODE, so its results pass through here without being logged.
		if (requestCode == Constants.REQUEST_START_BAIDU_TUISONG_DODE) {
			for (int result:grantResults) {
				System.out.println("activitymain返回的结果是："+ result);
			}
		}
	}
	
	// 启动阶段
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	
        // The config must be read before the layout and tabs are built, because the splash file
        // name and the six tab URLs all come from ConfigSet.Instance.
        ConfigSet.Instance.ReadConfig(this);
        setContentView(R.layout.activity_main);
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        //读取本地缓存的 splash 图片
        String imagePath = MyConst.GetLocalPath(this, "splash/", ConfigSet.Instance.CurrentSplashImageName);
        File file = new  File(imagePath);
        if (file.exists()) {
        	 Bitmap bm = BitmapFactory.decodeFile(imagePath);
        	 iv_splash.setImageBitmap(bm);
        }
        else {
        	 Bitmap bm = BitmapFactory.decodeFile(MyConst.GetLocalPath(this, "splash/", "splash.png"));
        	 iv_splash.setImageBitmap(bm);//本地assets/splash目录下的splash.png
        }
       
        // Must run before the target check below, because initViews is what assigns mIndicator.
        initViews();
        String target = this.getIntent().getStringExtra("target");
      // "link1".."link6" select tabs 0..5. Any other value leaves the default tab selected.
      if(target !=null &&target.equals("link1")){
    	  mIndicator.setCurrentItem(0);
      }else if(target!=null &&target.equals("link2")){
    	  mIndicator.setCurrentItem(1);	  
      }else if(target!=null &&target.equals("link3")){
    	  mIndicator.setCurrentItem(2);	  
      }else if(target!=null &&target.equals("link4")){
    	  mIndicator.setCurrentItem(3);	  
      }else if(target!=null &&target.equals("link5")){
    	  mIndicator.setCurrentItem(4);	  
      }else if(target!=null &&target.equals("link6")){
    	  mIndicator.setCurrentItem(5);
      }
    //注册网络变化广播
        //判断网络是否连接变化
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);  
        // Both app ids come from string resources; the WeChat id is used both to create wxApi and
        // to register the app with it.
        String AppId_QQ = getResources().getString(R.string.share_key_qq);
        String AppId_WebChat = getResources().getString(R.string.share_key_wx);
        mTencent = Tencent.createInstance(AppId_QQ, getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(this, AppId_WebChat);
        wxApi.registerApp(AppId_WebChat);
        
	   //splash 图片更新，下载更新图片
        DownloadSplashImage();
        
        // Handles a push message carried by the launch intent; messages arriving while the
        // activity exists come in through onNewIntent.
        HandleIntent(this.getIntent());
        
        //android6.0以后需要动态获取权限位置权限
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
        {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION}, Constants.REQUEST_GPS_CODE);
            
            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        else
        {
        	GPSHandler.Instance.StartGpsListen(this);
        }
    }

    /**
     * Compares the last path segment of SplashImageUrl with the stored image name and downloads
     * when they differ or the stored file is missing. Example: a URL ending in img/a2.png gives
     * "a2.png"; with CurrentSplashImageName "a1.png" it is saved as splash/a2.png. A URL with no
     * "/" uses the whole string as the name; a null or empty URL downloads nothing.
     */
    public void DownloadSplashImage() {
    	String currentImage = ConfigSet.Instance.CurrentSplashImageName;
        String newImageUrl = ConfigSet.Instance.SplashImageUrl;
        String path = MyConst.GetLocalPath(this, "splash/", ConfigSet.Instance.CurrentSplashImageName);
        File file = new File(path);
        if (newImageUrl != null && newImageUrl.length() != 0) {
        	// 取 URL 最后一段作为文件名
        	int index = newImageUrl.lastIndexOf("/");
        	String ext = newImageUrl.substring(index + 1);
        	if (!ext.equals(currentImage) || !file.exists()) {
        		HttpUtils http = MyHttpUtilsManager.getInstance().getHttpUtils();
        		String newImagePath = MyConst.GetLocalPath(this, "splash/", ext);
        		Log.i("zalrivex", "新的图片路径：377：" + newImageUrl);
        		http.download(newImageUrl, newImagePath, new RequestCallBack<File>() {
        			@Override
        			public void onSuccess(ResponseInfo<File> responseInfo) {
        				// Only the stored name changes; saving the config makes the next onCreate
        				// load this file instead of the old one.
        				ConfigSet.Instance.CurrentSplashImageName = responseInfo.result.getName();
        				Log.i("zalrivex", "fffsffffffsfsdf"+ responseInfo.result);
        				ConfigSet.Instance.SaveConfig(ActivityMain.this);
        			}
        			@Override
        			public void onFailure(HttpException error, String msg) {
        				//错误信息
        				Log.i("zalrivex", "JSONObject........382:" + error.toString() + "错误信息：" + msg);
        			}
        		});
        	}
        }
    }
 
	/**
	 * Each fragment's view is added in list order, so flipper child index equals tab index, which
	 * equals the link number minus one. The indicator gets the flipper, an adapter over the same
	 * list, and a back reference to this activity.
	 */
	private void initViews() {
		mViewFlipper = (ViewFlipper) findViewById(R.id.view_pager);
		mViewFlipper.setScrollContainer(false);
		mIndicator = (MyIconTabPageIndicator) findViewById(R.id.indicator);
		mIndicator.mainActivity = this;
		List<BaseFragment> fragments = initFragments();
		for (int i = 0; i < fragments.size(); i++) {
			BaseFragment bf = fragments.get(i);
			mViewFlipper.addView(bf.createView());
		}
		FragmentAdapter adapter = new FragmentAdapter(fragments,
				getSupportFragmentManager());
		mIndicator.setViewFlipper(mViewFlipper);
		mIndicator.setPagerAdapter(adapter);

	}

	/**
	 * Builds tabs in order and stops at the first empty link. Example: link1 and link2 set and
	 * link3 "" gives two tabs, and link4..link6 are ignored even if set. Each link must be
	 * non-null, since equals is called on it; an empty link1 gives no tabs.
	 */
	private List<BaseFragment> initFragments() {
		ConfigSet set = ConfigSet.Instance;
		List<BaseFragment> fragments = new ArrayList<BaseFragment>();
		if (set.link1.equals("")) {//主界面 link
			return fragments;
		}
		BaseFragment mainFragment = new BaseFragment();
		mainFragment.isNeedNetwork = true;
		mainFragment.SetMainActivity(this);
		Log.i("Tag", "从Josn中拿到的第一个标签页的URl"+set.link1);
		mainFragment.SetUrl(set.link1);
		mainFragment.setIconId(R.drawable.link1_selector);
		fragments.add(mainFragment);
		
		if (set.link2.equals("")) {//主界面 link
			return fragments;
		}
		BaseFragment gwcFragment = new BaseFragment();
		gwcFragment.isNeedNetwork = true;
		gwcFragment.SetMainActivity(this);
		gwcFragment.SetUrl(set.link2);
		Log.i("zalrivex",
				"从Josn中拿到的第二个标签页的URl" + set.link2);
		gwcFragment.setIconId(R.drawable.link2_selector);
		fragments.add(gwcFragment);

		if (set.link3.equals("")) {//主界面 link
			return fragments;
		}
		// Unlike the other tabs, the third tab is kept in a field rather than a local.
		contactFragment = new BaseFragment();
		contactFragment.isNeedNetwork = true;
		contactFragment.SetMainActivity(this);
		contactFragment.SetUrl(set.link3);
		Log.i("zalrivex",
				"从Josn中拿到的第三个标签页的URl"
						+ set.link3);
		contactFragment.setIconId(R.drawable.link3_selector);
		fragments.add(contactFragment);

		if (set.link4.equals("")) {//主界面 link
			return fragments;
		}
		BaseFragment personFragment = new BaseFragment();
		personFragment.isNeedNetwork = true;
		personFragment.SetMainActivity(this);
		personFragment.SetUrl(set.link4);
		Log.i("zalrivex",
				"从Josn中拿到的第四个标签页的URl"
						+ set.link4);
		personFragment.setIconId(R.drawable.link4_selector);
		fragments.add(personFragment);
		
		if (set.link5.equals("")) {//主界面 link
			return fragments;
		}
		BaseFragment cartFragment = new BaseFragment();
		cartFragment.isNeedNetwork = true;
		cartFragment.SetMainActivity(this);
		cartFragment.SetUrl(set.link5);
		Log.i("zalrivex",
				"从Josn中拿到的第五个标签页的URl"
						+ set.link5);
		cartFragment.setIconId(R.drawable.link5_selector);
		fragments.add(cartFragment);
		
		if (set.link6.equals("")) {//主界面 link
			return fragments;
		}
		
		BaseFragment link6Fragment = new BaseFragment();
		link6Fragment.isNeedNetwork = true;
		link6Fragment.SetMainActivity(this);
		link6Fragment.SetUrl(set.link6);
		Log.i("zalrivex",
				"从Josn中拿到的第五个标签页的URl"
						+ set.link6);
		link6Fragment.setIconId(R.drawable.link6_selector);
		fragments.add(link6Fragment);
		
		return fragments;
	}


	/**
	 * A null result from getActiveNetworkInfo means no network, which takes the toast-and-false
	 * branch.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d("mark", "网络状态已经改变");
                
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                	ActivityMain.IsConnectToNetwork = true;
                	
                	PushInfoDao pushDao = PushInfoDao.Instance;
                	// Permissions are requested only when there is no push channel id yet and all
                	// three permissions are denied. Their code is logged by doNext.
                	if ((pushDao.PushChannelId == null || pushDao.PushChannelId.length() == 0)
                			&& ContextCompat.checkSelfPermission(ActivityMain.this, android.Manifest.permission.READ_PHONE_STATE) !=
                			PackageManager.PERMISSION_GRANTED
                			&& (ContextCompat.checkSelfPermission(ActivityMain.this, android.Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED)
                			&& (ContextCompat.checkSelfPermission(ActivityMain.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                		ActivityCompat.requestPermissions(ActivityMain.this, new String[]{android.Manifest.permission.READ_PHONE_STATE,android.Manifest.permission.WRITE_SETTINGS,android.Manifest.permission.ACCESS_COARSE_LOCATION}, Constants.REQUEST_START_BAIDU_TUISONG_DODE);
            			ActivityCompat.shouldShowRequestPermissionRationale(ActivityMain.this, android.Manifest.permission.READ_PHONE_STATE);
            			ActivityCompat.shouldShowRequestPermissionRationale(ActivityMain.this, android.Manifest.permission.WRITE_SETTINGS);
            			ActivityCompat.shouldShowRequestPermissionRationale(ActivityMain.this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
				    }
                    
                } else {
                	MyConst.showToast(ActivityMain.this, "当前网络不可用");
                	ActivityMain.IsConnectToNetwork = false;
                }
            }
        }
    };
	
	BaseFragment CurrentFragment = null;
	/**
	 * Created as a field while the activity is built on the main thread, so messages sent from the
	 * upload thread are handled on the UI thread. what 0 stops the process via MyHelper, 11 shows
	 * the upload dialog, and 12 dismisses it and sends the image info to the web page.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MyHelper.stopActivityProcess(ActivityMain.this);
				break;
			case 11:
				dialogForUpload = ProgressDialog.show(ActivityMain.this, null,
						"文件上传中，请稍候！");
				break;
			case 12:
				// If the dialog was never shown or is already gone, the exception is logged and
				// the page still gets the image info.
				try {
					dialogForUpload.dismiss();
				} catch (Exception ex) {
					Log.e("zalrivex", ex.getMessage());
				}
				MyConst.SendImageInfoToWebPage(ActivityMain.this);
				break;
			
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private MyIconTabPageIndicator mIndicator;
	private ViewFlipper mViewFlipper;
	/**
	 * Starts at construction time, so a back press within 2000 ms of launch that the web view
	 * can't handle finishes at once, without the toast.
	 */
	private long mExitTime = System.currentTimeMillis();

	 public boolean IsLoading = false;
	 
	

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		HandleIntent(intent);
	}
	
	/**
	 * Only a BaiduPushMessage extra with a non-empty custom content string is acted on; that
	 * string goes to MyConst.HandleWithAPIStr with a label.
	 */
	private void HandleIntent(Intent intent) {
		//处理百度push 消息
		BaiduPushMessage content = (BaiduPushMessage) intent.getSerializableExtra(Constants.IntentString_BaiduYunPushMessage);
		if (content != null) {
			String customContentStr = content.getCustomContentString();
			if (customContentStr != null && customContentStr.length() > 0) {
				MyConst.HandleWithAPIStr("百度云推送数据", customContentStr, this);
			}
		}
		
	}

	SelectPicPopupWindow menuWindow;
	boolean isShow = false;
	/**
	 * Set at the start of ShowShareDialog and cleared at its end, so it only blocks a second call
	 * made while one is still running.
	 */
	boolean isShowMenu = false;

	public void ShowShareDialog(ShareObject so) {
		if(!isShowMenu){ 
			  isShowMenu = true;  
			  } 
			  else { 
			  return; 
			  } 
		// The ShareObject is stored on the window so the item listener can read it after a choice
		// is made.
		menuWindow = new SelectPicPopupWindow(ActivityMain.this, itemlistener);
		menuWindow.so = so;
		menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
		isShowMenu = false;
	}

	private AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Dismisses first, then runs the chosen share action with the view and the ShareObject
			// saved on the window.
			menuWindow.dismiss();
			MyConst.DoActionWithShare(view,ActivityMain.this,menuWindow.so);
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result returns here, before super and mTencent.onActivityResult,
		// so neither of them sees non-OK results; only bestpay's result goes on to its branch.
		if (resultCode != Activity.RESULT_OK && requestCode != Constants.REQUEST_BESTPAY_BACK) {
			return;
		}
		if (requestCode == Constants.REQUEST_ASK_CAMERA) {// 拍照
			// The camera wrote its picture to picPath; its parent folders are created if the file
			// is missing. The picture is then re-encoded in place as JPEG at quality 40 before
			// preview or crop.
			File file = new File(UploadImageObject.Instance.picPath);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			} else {
				String path = file.getAbsolutePath();
				file = new File(path);
			}
			Log.i("zalrivex", "创建文件是否成功" + file);
			Bitmap bm = BitmapFactory.decodeFile(UploadImageObject.Instance.picPath);
			
			 BufferedOutputStream bos;
			 try {
			   bos = new BufferedOutputStream(
			   new FileOutputStream(UploadImageObject.Instance.picPath));
			   bm.compress(Bitmap.CompressFormat.JPEG, 40, bos);
			   bos.flush();
			   bos.close();
			   if(bm!=null&&!bm.isRecycled()){
	            	bm.recycle();
	            }
			   
			  } catch (Exception ex) {
				  Log.e("zalrivex", ex.getMessage());
			  }
			// isCut 0 goes to preview; any other value crops the same file through a file URI.
			if (UploadImageObject.Instance.isCut == 0) {
				MyConst.startPhotoPreview(this);
			} else {
				MyConst.startPhotoZoom(this, Uri.fromFile(file));
			}
		} else if (requestCode == Constants.REQUEST_ASK_GALLERY) {// 相册
			// The picked image is loaded from its content URI and written to picPath as JPEG at
			// quality 40. Cropping uses the original URI only when isCut is 1 and data is present;
			// otherwise preview follows.
			Uri uri = data.getData();
			try {
				 Bitmap bm = MediaStore.Images.Media.getBitmap(
						 getContentResolver(), uri);
				 FileOutputStream fos
				  = new FileOutputStream(UploadImageObject.Instance.picPath);
				 BufferedOutputStream bos = new BufferedOutputStream(fos);
				 bm.compress(Bitmap.CompressFormat.JPEG, 40, bos);
				 bos.flush();
				 bos.close();
				 if(bm!=null&&!bm.isRecycled()){
		            	bm.recycle();
		            }
			 } catch (Exception ex) {
				 Log.e("zalrivex", ex.getMessage());
			 }
			if (UploadImageObject.Instance.isCut == 1 && data != null) {
				MyConst.startPhotoZoom(this, data.getData());
			} else {
				MyConst.startPhotoPreview(this);
				Log.i("zalrivex","相册不截图");
			}
		} else if (requestCode == Constants.REQUEST_ASK_CROP) {// 截图;
			if (data != null) {
				Log.i("zalrivex", "拍照截图后的data是556="+data);
				Bitmap photo = data.getParcelableExtra("data");
				File file = new File(UploadImageObject.Instance.picPath);
				// The cropped bitmap comes from the "data" extra and is written at quality
				// 100. Without it the file stays as it is; upload starts even when data is null.
				if (photo != null) try {
					FileOutputStream fOut = new FileOutputStream(file);
					photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
					fOut.close();
				} catch (IOException e) {
					Log.e("zalrivex", e.getMessage());
				}
				
				if(photo!=null&&!photo.isRecycled()){
					photo.recycle();
	            }
			}
			// Upload starts once the crop result is handled, whatever the crop returned.
			startUploadThread();
		} else if (requestCode == Constants.REQUEST_ASK_IMAGEPREVIEW) {
			// Returning from preview always uploads the file at picPath.
			startUploadThread();
		} else if (requestCode == Constants.REQUEST_POPUP_TYPE_NOHEADER) {
			// A non-empty "params" goes back to the page through CloseWindowCallback. Otherwise
			// "finish" wins, then isRefreshWhenBack "1", then a bare target. Example: refresh "1"
			// with target "link3" calls SwitchByTarget; refresh "1" with no target reloads
			// CurrentFragment.
			String params = data.getStringExtra("params");
			if (params != null && !"".equals(params)) {
					MyConst.CloseWindowCallback(this, params);
			} else {
				String target = data
					.getStringExtra("target");
				String isRefreshWhenBack = data.getStringExtra("isRefreshWhenBack");
				boolean isFinish = data.getBooleanExtra("finish", false);
				if (isFinish) {
					finish();
				} else if ("1".equals(isRefreshWhenBack)) {
						boolean isRefresh = false;
						if (target != null && target.length() != 0) {
							SwitchByTarget(target, isRefresh);
							
						} else {
							CurrentFragment.loadUrl(true);
						}
				} else if (target != null && !"".equals(target)) {
					//来源于此窗口内的跳转，也要更新标头，故更新
					SwitchByTarget(target, false);
				}
			}
		}else if (requestCode == Constants.REQUEST_POPUP_TYPE_WITHHEADER){//popupview
			// Handled the same way as the no-header popup: params first, then finish, refresh and
			// target.
			String params = data.getStringExtra("params");
			if (params != null && !"".equals(params)) {
				MyConst.CloseWindowCallback(this, params);
		    } else {
				String target = data.getStringExtra("target");
				String isRefreshWhenBack = data.getStringExtra("isRefreshWhenBack");
				System.out.println("回调刷新："+isRefreshWhenBack);
				boolean isFinish = data.getBooleanExtra("finish", false);
				if (isFinish) {
					finish();
				} else if ("1".equals(isRefreshWhenBack)) {
						boolean isRefresh = false;
						if (target != null && target.length() != 0) {
							SwitchByTarget(target, isRefresh);
						} else {
							CurrentFragment.loadUrl(true);
						}
				} else if (target != null && !"".equals(target)) {
					//来源于此窗口内的跳转，也要更新标头，故更新
					SwitchByTarget(target, false);
				}
		    }
		}else if (requestCode == Constants.REQUEST_POPUP_PDF_TYPE_1){//pdf查看
			// Reloads the current tab only when the PDF viewer returned isRefreshWhenBack "1".
			String isRefreshWhenBack = data.getStringExtra("isRefreshWhenBack");
			if(isRefreshWhenBack.equals("1")){
				CurrentFragment.loadUrl(true);
			}
		} 
		else if (requestCode == Constants.REQUEST_SCANCODE) {
			MyConst.HandleWithScanCode(this, data);
		} else if (requestCode == Constants.REQUEST_BESTPAY_BACK) {
        	// Reached for any result code, since the early return excludes this request code;
        	// success and failure each load their fixed URL in the current web view.
        	if (resultCode == Activity.RESULT_OK) {
				Log.i("dqq", "支付成功：" + data.getExtras().getString("result"));
				this.GetCurrentWebView().loadUrl(Constants.BESTPAY_SUCCESS_URL);
			} else {
				Log.i("dqq", "支付失败：" + resultCode + "," + data.getExtras().getString("result"));
				this.GetCurrentWebView().loadUrl(Constants.BESTPAY_FAIL_URL);
			}
        }
		else if (mTencent != null) {
			// Only request codes not matched above reach mTencent, which needs this call to finish
			// its login or share flows.
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	/**
	 * Message 11 is sent before the blocking upload, so the dialog appears first. The result is
	 * stored on UploadImageObject.Instance before message 12, so handler case 12 can pass it to
	 * the page.
	 */
	public void startUploadThread() {
		MyPoolThreadManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				Message message = new Message();
				message.what = 11;
				myHandler.sendMessage(message);
				
				File file =new File(UploadImageObject.Instance.picPath);
				
				String result = MyConst.uploadFile(file, UploadImageObject.Instance.httpUrl);
				UploadImageObject.Instance.resultForUploadImage = result;
				Message message1 = new Message();
				message1.what = 12;
				myHandler.sendMessage(message1);
			}
		});
	}
	

	/**
	 * Maps "link1".."link6" to indexes 0..5, and any other target maps to 0. If that tab is
	 * already current, its page is reloaded; otherwise the indicator switches to it. Example:
	 * current index 2 with "link3" reloads the page, while "link5" switches to index 4.
	 */
	public void SwitchByTarget(String target, boolean isRefresh) {
			
		int index = mIndicator.CurrentIndex;
		int selectedIndex = 0;
		if (target.equals("link1")) {
			selectedIndex = 0;
		} else if (target.equals("link2")) {
			selectedIndex = 1;
		} else if (target.equals("link3")) {
			selectedIndex = 2;
		} else if (target.equals("link4")) {
			selectedIndex = 3;
		} else if (target.equals("link5")) {
			selectedIndex = 4;
		} else if (target.equals("link6")) {
			selectedIndex = 5;
		}
		if (index == selectedIndex) {
			Log.i("zalrivex", "RefreshCurrentWebView 执行了");
			this.RefreshCurrentWebView();
		} else {
			Log.i("zalrivex", "this.mIndicator.setCurrentItem(selectedIndex); 750");
			this.mIndicator.setCurrentItem(selectedIndex);
		}
	}

	 /** 
     * 监听 
     */  
      
    IUiListener qqShareListener = new IUiListener() {  
  
        public void onCancel() {  
            MyConst.showToast(ActivityMain.this, "分享取消");  
        }  

        public void onError(UiError e) {  

            
        }  
        
		@Override  
        public void onComplete(Object response) {  
            MyConst.showToast(ActivityMain.this, "分享成功 ");  
        }  
        
    };  
    
    // 分享到qq  
    public void shareToQQ(ShareObject so) {  
          
        if (mTencent == null) {  
            MyConst.showToast(this,"QQ appid 注册失败，无法进行分享");  
            return;  
        }  
        Bundle bundle = new Bundle();  
        bundle.putString("targetUrl", so.ShareUrl);   
        bundle.putString("title", getResources().getString(R.string.QQShare_Title));
        bundle.putString("summary", so.ShareContent);
        bundle.putString("appName", getResources().getString(R.string.QQShare_AppName));
        mTencent.shareToQQ(this, bundle, qqShareListener);  
    } 
    
  
	 @Override  
	 protected void onDestroy() {  
	     // Runs in the reverse order of onCreate: it releases the Tencent resources, drops the
	     // receiver registered in onCreate and stops location. It then stops both services and
	     // ends the process with System.exit(0), so static fields such as mTencent and
	     // IsConnectToNetwork start fresh on the next launch.
	     super.onDestroy();  
	     if (mTencent != null) {  
	         mTencent.releaseResource();  
	     } 
	     unregisterReceiver(mReceiver);//取消注冊网络监听广播
	     
	   //停止定位
	     GPSHandler.Instance.StopGpsListen(this);
	     
	     //Service stop
	     Intent intent = new Intent(this, ChatService.class);
	     stopService(intent);
	     Intent action = new Intent(this, BuddyService.class);
	     stopService(action);
	     
	     System.exit(0);
	 }  

	@SuppressLint("NewApi")
	private void cropImageUri(Uri uri, int outputX, int outputY,
			int requestCode, Uri outUri) {

		// Asks the system crop action for a square crop of the given size. The result is written
		// to outUri rather than returned as data, and arrives in onActivityResult under the given
		// requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("output", outUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. First CurrentFragment.WvGoBack tries the web history;
		// if that fails, presses within 2000 ms finish the activity. Example: a press at t shows
		// the toast and resets mExitTime; a press at t+1500 finishes, while one at t+2500 shows
		// the toast again. Other keys go to super.
		boolean dealed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!CurrentFragment.WvGoBack()) {
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					finish();
				}
			}
		} else {
			dealed = super.onKeyDown(keyCode, event);
		}
		return dealed;
	}
	

	AlertDialog exitAd = null;

	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told about each resume and pause so it follows this activity's lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
