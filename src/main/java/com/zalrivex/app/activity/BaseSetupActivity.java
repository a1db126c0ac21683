/*
 * Hosts one WebView page for subclasses that choose the layout through loadViewId, optionally with
 * a header bar holding a title and back button. onCreate configures the WebView, reads url, title,
 * headerColor and isRefreshWhenBack from the launching intent, and loadUrl appends the user token
 * through MyConst.CreateLink before loading, or loads a local error page when offline. Link taps
 * are offered first to CMBKeyboardFunc, then to MyConst.DoActionWithApi, and otherwise become the
 * new mainUrl. Camera, gallery, crop and preview results pass through onActivityResult into a
 * pool-thread upload that reports progress to the UI thread via myHandler, while MyWebChromeClient
 * swaps fullscreen video in and out of fl_fullView.
 */
package com.zalrivex.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cmb.pb.util.CMBKeyboardFunc;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.zalrivex.app.bean.AppUserInfo;
import com.zalrivex.app.bean.Constants;
import com.zalrivex.app.bean.ShareObject;
import com.zalrivex.app.bean.UploadImageObject;
import com.zalrivex.app.customview.SelectPicPopupWindow;
import com.zalrivex.app.helper.IApiHandler;
import com.zalrivex.app.helper.MyConst;
import com.zalrivex.app.manager.MyPoolThreadManager;
import com.zalrivex.app.utils.CustomDialogUtils;
import com.zalrivex.o2o.community.gd.custom.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Supplies the IApiHandler callbacks GetCurrentWebView, RefreshCurrentWebView and ShowShareDialog;
 * subclasses only provide the layout id.
 */
public abstract class BaseSetupActivity extends Activity implements IApiHandler
{
    /**
     * Present in every layout; the header fields below stay null unless the layout is
     * activity_navi_header, so each use of them is guarded by that check or a null test.
     */
    WebView mainWebView;
    ImageView imageBack;
    RelativeLayout llHeader;
    /**
     * Loading dialog; loadUrl replaces it on every load and onPageFinished dismisses it.
     */
    Dialog dialog;
    TextView txtHtmlTitle;
    /**
     * webview加载的Url
     */
    String mainUrl="";
    /**
     * 是否刷新 默认为1 刷新
     */
    String isRefreshWhenBack="1";
    /**
     * 处理视频
     */
    private FrameLayout fl_fullView;                                    // 全屏时视频加载view
    /**
     * Non-null exactly while a fullscreen video view sits in fl_fullView; both the back key and
     * onShowCustomView test it.
     */
    private View myView=null;                                              // 当前视频视图
    /**
     * Kept so onHideCustomView can tell the WebView its fullscreen view was removed.
     */
    private WebChromeClient.CustomViewCallback myCallback=null;                                      // 视频回调
    private MyWebChromeClient chromeClient;                             // 页面方法管理类
    /**
     * Inflated on first request and reused for every later video.
     */
    private View xprogressvideo;										// Loading视图

    //要加载的布局
    private int viewId;

    /**
     * Set when CMBKeyboardFunc takes a URL; while true, onPause leaves the WebView running.
     */
    private boolean cmbPayment = false;

    /**
     * Carries the ShareObject that itemlistener reads after the user picks a target.
     */
    SelectPicPopupWindow menuWindow; //自定义的弹出框类
    /**
     * Created when myHandler gets message 11 and dismissed on message 12.
     */
    public ProgressDialog dialogForUpload = null; //Uploading提示对话框

    /**
     * Also used by the payment branch of onActivityResult to load the success or failure page.
     */
    @Override
    public WebView GetCurrentWebView() {
        return mainWebView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //要加载的布局
        viewId=loadViewId();
        setContentView(viewId);
        //需要加载顶部导航栏
        if(viewId==R.layout.activity_navi_header){
            txtHtmlTitle=(TextView)findViewById(R.id.txtHtmlTitle);
            imageBack=(ImageView)findViewById(R.id.imageBack);
            llHeader=(RelativeLayout)findViewById(R.id.llHeader);

            // The header arrow finishes straight away with the refresh flag, without stepping back
            // through WebView history as the device back key does.
            imageBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnBackHandle();
                }
            });

        }
        // findViewById returns null if the chosen layout lacks wv_navigate, and the settings calls
        // below would then fail, so every layout must contain it and fl_fullView.
        mainWebView = (WebView)findViewById(R.id.wv_navigate);
        fl_fullView = (FrameLayout) findViewById(R.id.fl_fullView);

        //监控JS
        StatService.bindJSInterface(this, mainWebView);
        mainWebView.setBackgroundColor(Color.TRANSPARENT); //透明色
        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.getSettings().setDomStorageEnabled(true);
        // Form data and passwords are not stored; the settings after this let scripts open new
        // windows.
        mainWebView.getSettings().setSaveFormData(false);
        mainWebView.getSettings().setSavePassword(false);
        mainWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mainWebView.getSettings().setUseWideViewPort(false);
        mainWebView.getSettings().setBuiltInZoomControls(true);
        mainWebView.getSettings().setLoadWithOverviewMode(true);//页面缩放至适应屏幕宽度
        mainWebView.getSettings().setSupportMultipleWindows(true);
        mainWebView.getSettings().setSupportZoom(false);
        mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        chromeClient = new MyWebChromeClient();
        mainWebView.setWebChromeClient(chromeClient);
        mainWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CMBKeyboardFunc kbFunc = new CMBKeyboardFunc(BaseSetupActivity.this);
                // False means CMBKeyboardFunc did not handle the URL, so the app's own handling
                // runs.
                if (kbFunc.HandleUrlCall(view, url) == false) {
                    if(viewId==R.layout.activity_navi_header){
                        // Shown again because loadErrorPage may have hidden it.
                        llHeader.setVisibility(View.VISIBLE);
                    }
                    // When DoActionWithApi reports that it did not handle the URL, the link
                    // becomes the page to load, so a later RefreshCurrentWebView reloads it.
                    if(!MyConst.DoActionWithApi(BaseSetupActivity.this, url))
                    {
                        mainUrl = MyConst.CreateLink(url, AppUserInfo.Instance.TokenId);
                        loadUrl();
                    }
                }else{
                    cmbPayment = true;
                }
                return true;
            }
            //处理类似于404等请求失败的情况
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces a failed page with the local error page, which in turn dismisses the
                // dialog through onPageFinished.
                loadErrorPage();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载完成，关闭加载框
                dialog.dismiss();
            }
        });
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, replacing the empty default.
        mainUrl = intent.getStringExtra("url");
        System.out.println("mainUrl"+mainUrl);
        // Passed back to the caller unchanged by btnBackHandle.
        isRefreshWhenBack = intent.getStringExtra("isRefreshWhenBack");
        //判断是否需要头部导航
        if(viewId==R.layout.activity_navi_header){
            txtHtmlTitle.setText(intent.getStringExtra("title"));
            String headerColor=intent.getStringExtra("headerColor");
            // An empty headerColor keeps the layout's own background; otherwise it is parsed by
            // Color.parseColor, for example "#FF8800".
            if(headerColor.length()>0){
                llHeader.setBackgroundColor(Color.parseColor(headerColor));
            }
        }

        loadUrl();
    }

    /**
     * Dismisses any earlier dialog first so only one shows, then reloads mainUrl with the token
     * current at the time of the call.
     */
    private void loadUrl(){
        if(dialog != null) {
            dialog.dismiss();
        }
        //显示自定义Progress
        dialog = CustomDialogUtils.getDialog(this);

        // The user can cancel the dialog with back while the page is still loading.
        dialog.setCancelable(true);	// 允许用户取消加载框
        // Uses the connectivity flag kept on ActivityMain rather than querying the network here.
        if (ActivityMain.IsConnectToNetwork) {
            mainWebView.loadUrl(MyConst.CreateLink(mainUrl, AppUserInfo.Instance.TokenId));
        } else{
            //断网的话，跳转到默认页面
            loadErrorPage();
        }
    }

    /**
     * The caller reads this extra; the REQUEST_POPUP_TYPE_NOHEADER branch below reloads its own
     * page when the value is "1".
     */
    public void btnBackHandle()
    {
        Intent intent = new Intent();
        intent.putExtra("isRefreshWhenBack", isRefreshWhenBack);
        System.out.println("是否刷新"+isRefreshWhenBack);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * js 调用刷新当前页的方法
     */
    @Override
    public void RefreshCurrentWebView()
    {
        // Reloads the last URL stored in mainUrl, not necessarily the page the WebView shows after
        // in-page history moves.
        loadUrl();
    }

    /**
     * 由于网络其他原因导致异常的时候加载的错误页
     */
    private void loadErrorPage(){
        // The header is hidden on the error page and shown again at the next link tap.
        if(viewId==R.layout.activity_navi_header){
            llHeader.setVisibility(View.GONE);
        }
        // GetLocalPath gives a file path, so the scheme is added to make a loadable URL.
        String path="file://"+MyConst.GetLocalPath(BaseSetupActivity.this, MyConst.MissingPath, MyConst.MissingPage);
        mainWebView.loadUrl(path);
    }

    @Override
    public void ShowShareDialog(ShareObject so) {
        //实例化SelectPicPopupWindow
        menuWindow = new SelectPicPopupWindow(BaseSetupActivity.this, itemlistener);
        // A new popup is built for each call, holding this ShareObject for itemlistener.
        menuWindow.so = so;
        //显示窗口
        menuWindow.showAtLocation((View) findViewById(R.id.wv_navigate), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置布局显示的位置，此处为底部居中显示

    }

    //  分享的监听事件
    private AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The popup closes before sharing starts; the tapped item view tells DoActionWithShare
            // which target was picked.
            menuWindow.dismiss();
            MyConst.DoActionWithShare(view, BaseSetupActivity.this, menuWindow.so);
        }
    };

    protected void onActivityResult( int requestCode, int resultCode, final Intent data)
    {
        // Results are handled only on RESULT_OK, except the payment request, which is also handled
        // on failure; super runs only inside this branch.
        if( resultCode == Activity.RESULT_OK || requestCode == Constants.REQUEST_BESTPAY_BACK ) //-1
        {
            // Re-encodes the photo at picPath in place as JPEG quality 40, then goes to preview
            // when isCut is 0 and to cropping for any other value.
            if(requestCode == Constants.REQUEST_ASK_CAMERA) //拍照
            {
                File file = new File(UploadImageObject.Instance.picPath);
                Bitmap bm = BitmapFactory.decodeFile(UploadImageObject.Instance.picPath);
                try {
                    // Writes over the same file that was just decoded into bm.
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(UploadImageObject.Instance.picPath));
                    bm.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                    bos.flush();
                    bos.close();
                    if(bm != null && !bm.isRecycled()) {
                        bm.recycle(); //回收资源
                    }
                } catch (Exception e) {
                    Log.e("zalrivex", e.getMessage());
                }

                if(UploadImageObject.Instance.isCut == 0) // 不需要剪切
                {
                    MyConst.startPhotoPreview(this);
                }
                else
                {
                    MyConst.startPhotoZoom(this, Uri.fromFile(file));
                }
            }
            else if(requestCode == Constants.REQUEST_ASK_GALLERY) //选择
            {
                // Copies the picked image to picPath as JPEG quality 40; here cropping happens
                // only when isCut is 1, and it is given the picked URI, not the copy.
                Uri uri = data.getData();
                ContentResolver cr = this.getContentResolver();
                try {
                    Bitmap bm = MediaStore.Images.Media.getBitmap(cr, uri);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(UploadImageObject.Instance.picPath));
                    bm.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                    bos.flush();
                    bos.close();
                    if(bm != null && !bm.isRecycled()) {
                        bm.recycle();
                    }

                } catch (Exception e) {
                    Log.e("zalrivex", e.getMessage());
                }

                if(UploadImageObject.Instance.isCut == 1){

                    MyConst.startPhotoZoom(this, data.getData());
                }
                else
                {
                    MyConst.startPhotoPreview(this);
                }
            }
            else if(requestCode == Constants.REQUEST_ASK_CROP)
            {
                // 获取剪切返回的图片数据
                Bitmap photo = data.getParcelableExtra("data");
                File file = new File(UploadImageObject.Instance.picPath);
                if (photo != null) try {
                    FileOutputStream fOut = new FileOutputStream(file);
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                }catch (IOException e) {
                    Log.e("zalrivex", e.getMessage());
                }
                if(photo != null && !photo.isRecycled()){
                    photo.recycle();
                }
                startUploadThread();
            }
            else if(requestCode == Constants.REQUEST_ASK_IMAGEPREVIEW){
                // The preview screen returned OK, so the file at picPath is uploaded.
                startUploadThread();
            }
            else if(requestCode == Constants.REQUEST_SCANCODE){
                MyConst.HandleWithScanCode(this, data);
            }
            else if(requestCode == Constants.REQUEST_POPUP_TYPE_NOHEADER)
            {
                // A non-empty params string is handed to the page through CloseWindowCallback; the
                // reload then follows the flag that the child sent through btnBackHandle.
                String params = data.getStringExtra("params");
                if(params!=null && !"".equals(params))
                {
                    MyConst.CloseWindowCallback(BaseSetupActivity.this, params);
                }

                //刷新
                String isFresh = data.getStringExtra("isRefreshWhenBack") ;
                if(isFresh != null && "1".equals(isFresh))
                {
                    if(mainWebView != null)
                    {
                        mainWebView.reload();
                    }

                }
            }
            else if(requestCode == Constants.REQUEST_POPUP_TYPE_WITHHEADER)
            {
                // Windows with a header only pass params back and never trigger a reload.
                String params = data.getStringExtra("params");
                if(params!=null && !"".equals(params))
                {
                    MyConst.CloseWindowCallback(BaseSetupActivity.this, params);
                }
            }
            else if(requestCode == Constants.REQUEST_BESTPAY_BACK){
                // Reached on any result code because of the outer check; RESULT_OK loads the
                // success URL and everything else loads the failure URL.
                if(resultCode == RESULT_OK){
                    //支付成功
                    Log.i("dqq","支付成功："+data.getExtras().getString("result"));
                    GetCurrentWebView().loadUrl(Constants.BESTPAY_SUCCESS_URL);

                } else{
                    //支付失败
                    Log.i("dqq","支付失败："+resultCode+","+data.getExtras().getString("result"));
                    GetCurrentWebView().loadUrl(Constants.BESTPAY_FAIL_URL);
                }
            }
            super.onActivityResult( requestCode, resultCode, data );
        }
    }

    /**
     * The upload runs on a pool thread; dialogs can only be touched on the UI thread, so progress
     * goes through myHandler.
     */
    public void startUploadThread() //启动上传的线程
    {
        MyPoolThreadManager.getInstance().execute(new Runnable() {
            public void run()
            {

                Message message = new Message();
                // Message 11 shows the progress dialog before the upload begins.
                message.what = 11;
                myHandler.sendMessage(message);

                File uploadFile = new File(UploadImageObject.Instance.picPath);

                String result = MyConst.uploadFile(uploadFile, UploadImageObject.Instance.httpUrl);

                // Stored before message 12 is sent, so SendImageInfoToWebPage runs after the
                // result is set.
                UploadImageObject.Instance.resultForUploadImage = result;

                Message message2 = new Message();
                message2.what = 12;
                myHandler.sendMessage(message2);
            }
        });
    }

    /**
     * Built with the no-argument constructor during activity construction, so it runs on the main
     * thread's looper; 11 opens the upload dialog, 12 closes it and informs the page, and 0
     * finishes the activity.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    dialogForUpload = ProgressDialog.show(BaseSetupActivity.this, null, "\u6587\u4ef6\u4e0a\u4f20\u4e2d\uff0c\u8bf7\u7a0d\u5019\uff01");
                    break;
                case 12: //上传完成
                    try
                    {
                        // Failures are only logged, so the page is still informed of the upload.
                        dialogForUpload.dismiss();
                    }
                    catch(Exception e)
                    {
                        Log.e("zalrivex", e.getMessage());
                    }

                    //向WebPage发送上传的图片Path
                    MyConst.SendImageInfoToWebPage(BaseSetupActivity.this);
                    break;
                case 0: // 关闭当前页
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) { //APP运行期间调用
        super.onConfigurationChanged(newConfig);
        if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            //隐藏
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            //显示
        }
    }

    /**
     * Back exits fullscreen video first, then steps back through WebView history, and otherwise
     * returns the refresh flag via btnBackHandle; it is always consumed, while other keys get
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ){
            if(mainWebView != null){
                if(myView != null){
                    chromeClient.onHideCustomView();
                    // Restores portrait, undoing the landscape set in onShowCustomView.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    System.out.println("不是null");
                }else{
                    System.out.println("是null");
                    if(mainWebView.canGoBack()){
                        System.out.println("可以返回");
                        Log.i("zalrivex", "goback...");
                        mainWebView.goBack();
                    }else{
                        System.out.println("不可以返回");
                        Log.i("zalrivex", "btnBackHandle...");
                        btnBackHandle();
                    }
                }
            }else{
                Log.i("zalrivex", "finish......");
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // JPushInterface and StatService are told the page became visible and are paired with the
        // calls in onPause.
        JPushInterface.onResume(this);
        StatService.onResume(this);

        mainWebView.onResume();
        // 非横屏时恢复竖屏
        if ( this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        StatService.onPause(this);

        // During a CMBKeyboardFunc payment the WebView is not paused, so its page keeps running
        // while the activity is in the background.
        if (cmbPayment == false) {
            mainWebView.onPause();
        }
    }

    /**
     * 退出Activity
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Loading stops before destroy so no pending load continues on a destroyed WebView.
        mainWebView.stopLoading();
        mainWebView.destroy();
    }

    /**
     * Returns the layout to show; it must contain wv_navigate and fl_fullView, and
     * activity_navi_header must also hold the header views.
     */
    public abstract int loadViewId();


    public class MyWebChromeClient extends WebChromeClient {
        /**
         * 网页弹出alert时，以Toast显示提示内容
         */
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            if(message!=null){
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
            result.cancel();

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // 不加入此方法也会执行，在网页执行confirm弹出框
            return super.onJsConfirm(view, url, message, result);
        }
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Fullscreen and landscape are requested before the check below, so they are applied
            // even when a second view is refused.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mainWebView.setVisibility(View.INVISIBLE);
            // 如果已有视图在显示，立即结束新的视图
            if (myView != null) {
                // Only one fullscreen view at a time; the new one is dismissed at once through its
                // own callback.
                callback.onCustomViewHidden();
                return;
            }
            fl_fullView.addView(view);
            myView = view;
            myCallback = callback;
            fl_fullView.setVisibility(View.VISIBLE);
            //隐藏头部导航
            if(llHeader!=null){
                llHeader.setVisibility(View.GONE);
            }
        }
        @Override
        public void onHideCustomView() {
            // The null check makes repeated hide calls harmless; the view is removed and myView
            // cleared before the WebView is told through the saved callback.
            if (myView != null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                myView.setVisibility(View.GONE);
                fl_fullView.removeView(myView);
                myView = null;
                fl_fullView.setVisibility(View.GONE);
                myCallback.onCustomViewHidden();
                mainWebView.setVisibility(View.VISIBLE);

                //显示头部导航
                if(llHeader!=null){
                    llHeader.setVisibility(View.VISIBLE);
                }
            }
        }
        // 视频加载时进程loading
        @Override
        public View getVideoLoadingProgressView() {
            // Inflated with no parent because WebView itself places the returned view.
            if (xprogressvideo==null) {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return xprogressvideo;
        }
    }
}
