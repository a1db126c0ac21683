/*
 * Runs the launch sequence: get storage permission, prepare local files and config on a pool
 * thread, fetch remote settings, then move on through a chain of handler messages. Startup work
 * runs either straight from onCreate, when WRITE_EXTERNAL_STORAGE is already granted, or from
 * doNext once the user grants it. The HTTP callbacks store the fetched values in
 * ConfigSet.Instance and in this activity's version fields, then post message 2 to myHandler. Case
 * 2 may post the saved login through a hidden WebView, then calls TransferToActivityMain, which
 * posts 0 only when link1 is set. Case 0 may show an update dialog before case 1 opens the guide
 * or main screen and finishes this activity.
 */
package com.zalrivex.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrivex.app.bean.AppUserInfo;
import com.zalrivex.app.bean.ConfigSet;
import com.zalrivex.app.bean.Constants;
import com.zalrivex.app.dao.SqliteMaster;
import com.zalrivex.app.dao.SystemLogDao;
import com.zalrivex.app.helper.MyConst;
import com.zalrivex.app.helper.UpdateAppVersion;
import com.zalrivex.app.helper.ZipHelper;
import com.zalrivex.app.manager.MyHttpUtilsManager;
import com.zalrivex.app.manager.MyPoolThreadManager;
import com.zalrivex.app.utils.AppInfoUtils;
import com.zalrivex.app.utils.PreferenceUtils;
import com.zalrivex.app.utils.UiUtils;
import com.zalrivex.o2o.community.gd.custom.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面，第一次安装时生成资源目录
 *
 */
public class ActivitySplash extends Activity {

    /**
     * Raw "versionFlag" string from the config response; handleMessage case 0 treats the text
     * "true" (any case) as a forced update and hides the cancel button.
     */
    private String versionFlag;
    /**
     * Update notes from the config response, shown as the update dialog's text.
     */
    private String versionDesc;
    /**
     * Server version code as text. It starts as "0" so Integer.parseInt in case 0 still gets a
     * number when the request failed; that yields no update prompt for any positive installed
     * version.
     */
    private String updateVersionCode = "0";
    /**
     * Splash image view, filled from the cached splash file at the end of onCreate.
     */
    private ImageView imageSplash;
    /**
     * Update dialog, kept in a field so its button listeners can dismiss it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        imageSplash = (ImageView) findViewById(R.id.imageSplash);
        // Storage permission decides the route: if it is missing, the whole startup sequence is
        // deferred to onRequestPermissionsResult and doNext.
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            // The request code is what doNext checks to recognise this answer.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Constants.REQUEST_WRITE_SDCARD_CODE);
            // The returned boolean is discarded, so this call has no effect on the flow.
            ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else{
            // File copying, config reads and the request are started on a pool thread so the main
            // thread stays free while the splash image is shown.
            MyPoolThreadManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    // Attaches a Looper to this worker thread before the setup work and the
                    // request begin.
                    Looper.prepare();
                    // "isFirstInstall" defaults to true, so only the first run after install (or
                    // after app data is cleared) wipes the SD card package folder; the flag is
                    // then stored as false.
                    if (PreferenceUtils.getBoolean(ActivitySplash.this, "isFirstInstall", true)) {
                        // 首次安装时清空应用的SD卡目录
                        UiUtils.deleteAllFiles(new File(UiUtils.getSdcardPackagePath()));
                        // 将首次安装设置为false
                        PreferenceUtils.putBoolean(ActivitySplash.this, "isFirstInstall", false);
                    }
                    // Must run before ReadConfig: on a fresh storage folder it copies the bundled
                    // database and images and reads config once itself.
                    ValidateFileInfo();
                    // 读取Config文件
                    ConfigSet.Instance.ReadConfig(ActivitySplash.this);
                    // User credentials are loaded here so the IM login in onSuccess can see
                    // UserName.
                    AppUserInfo.Instance.ReadConfig(ActivitySplash.this);

                    // 启动一个http请求，读取ConfigSet
                    HttpUtils http = MyHttpUtilsManager.getInstance().getHttpUtils();
                    // The config URL is built by ConfigSet from the stored settings, so ReadConfig
                    // has to come first.
                    String requestUrl = ConfigSet.Instance.getUrlForSplash(ActivitySplash.this);
                    //加入随机参数防止出现缓存
                    requestUrl = requestUrl + "?random=" + System.currentTimeMillis();
                    // 5 * 1000 = 5000 ms, set on the shared HttpUtils before this send.
                    http.configTimeout(5 * 1000);
                    // Both callbacks end by posting message 2, so startup continues whether the
                    // request succeeds or fails.
                    http.send(HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                // responseInfo.result is the body as text; if it is not a JSON
                                // object the catch below skips every assignment.
                                JSONObject obj = new JSONObject(responseInfo.result);
                                ConfigSet configSet = ConfigSet.Instance;
                                // getString throws JSONException when a key is absent. link1 to
                                // link4 and the keys from appLoginLink to versionFlag are
                                // required: one missing key stops the assignments at that point,
                                // skips SaveConfig, and leaves earlier fields updated only in
                                // memory.
                                configSet.link1 = obj.getString("link1");
                                Log.i("Tag", "从Josn中拿到的第一个标签页的URl" + configSet.link1);
                                configSet.link2 = obj.getString("link2");
                                configSet.link3 = obj.getString("link3");
                                configSet.link4 = obj.getString("link4");
                                // link5, link6 and testFlag are optional; when absent, the values
                                // ConfigSet already holds are kept.
                                if(contains(obj, "link5"))
                                    configSet.link5 = obj.getString("link5");
                                if(contains(obj, "link6"))
                                    configSet.link6 = obj.getString("link6");
                                if(contains(obj, "testFlag"))
                                    configSet.testFlag = obj.getString("testFlag");

                                // AppLoginLink is what handleMessage case 2 checks to decide
                                // whether to post the saved login.
                                configSet.AppLoginLink = obj.getString("appLoginLink");
                                configSet.TermInfoUpdateLink = obj.getString("termInfoUpdateLink");
                                configSet.SplashImageUrl = obj.getString("splashImageUrl");
                                configSet.SplashImageSize = obj.getString("splashImageSize");
                                configSet.VersionCode = obj.getString("versionCode");
                                configSet.VersionUrl = obj.getString("versionUrl");
                                versionDesc = obj.getString("versionDesc");
                                versionFlag = obj.getString("versionFlag");

                                // Copied into the activity field because handleMessage case 0
                                // compares it against the installed version.
                                updateVersionCode = configSet.VersionCode;

                                // IM server address and port are stored in preferences only when
                                // present; IMPort arrives as a string and is parsed into an int
                                // before storing.
                                if(contains(obj,"IMAddress")){
                                    PreferenceUtils.putString(ActivitySplash.this,"IMAddress",obj.getString("IMAddress"));
                                    System.out.println("IM-IP地址："+obj.getString("IMAddress"));
                                }
                                if(contains(obj,"IMPort")){
                                    PreferenceUtils.putInt(ActivitySplash.this,"IMPort",Integer.parseInt(obj.getString("IMPort")));
                                    System.out.println("IM-IP端口："+obj.getString("IMPort"));
                                }

                                // Auto IM login runs only when a user name was saved. For a saved
                                // name "u1" the IM name is prefix + "u1" + suffix, from string
                                // resources, and the same value is passed as both IM user and
                                // password.
                                String username  = AppUserInfo.Instance.UserName ;
                                if(!TextUtils.isEmpty(username)){
                                    String prefix = UiUtils.getString(R.string.im_username_prefix);
                                    String suffix = UiUtils.getString(R.string.im_username_suffix);
                                    username  = prefix + username + suffix;
                                    MyConst.startLoginIM(ActivitySplash.this, username, username);
                                    System.out.println("调用自动登录了...");
                                }
                                // Persists the merged config; it is only reached when every
                                // required key above was read.
                                configSet.SaveConfig(ActivitySplash.this);
                            } catch (JSONException e) {
                                Log.e("zalrivex", e.getMessage());
                            }
                            // arg1 marks success (1) or failure (0), but case 2 runs the same
                            // steps for both.
                            Message message = new Message();
                            message.what = 2;
                            message.arg1 = 1;//成功
                            myHandler.sendMessage(message);
                        }

                        // Scans the object's keys one by one and reports whether fieldName is
                        // among them; an empty object gives false.
                        @SuppressWarnings("unchecked")
                        private boolean contains(JSONObject obj, String fieldName) {
                            boolean flag = false;
                            Iterator<String> keys = obj.keys();
                            while (keys.hasNext()) {
                                String next = keys.next();
                                if (next.equals(fieldName)) {
                                    flag = true;
                                    break;
                                }
                            }
                            return flag;
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A failed request still sends message 2, so TransferToActivityMain
                            // decides from whatever link1 ConfigSet already holds.
                            Message message = new Message();
                            message.what = 2;
                            message.arg1 = 0;//失败
                            myHandler.sendMessage(message);
                        }

                    });
                }
            });
        }


        // Runs on the main thread right after the background work is started; it uses whatever
        // CurrentSplashImageName ConfigSet holds at that moment, and an empty name leaves the
        // layout's own image.
        if (ConfigSet.Instance.CurrentSplashImageName.length() > 0) {
            // Builds the path of the named image under the local "splash/" folder.
            String path = MyConst.GetLocalPath(ActivitySplash.this, "splash/", ConfigSet.Instance.CurrentSplashImageName);

            BitmapUtils bitmapUtils = new BitmapUtils(ActivitySplash.this);
            File file = new File(path);
            // Falls back to the default splash.png that ValidateFileInfo copies out of the assets
            // when the named file is not on disk.
            if(file.exists()){
                bitmapUtils.display(imageSplash, path);
            }else{
                path = MyConst.GetLocalPath(ActivitySplash.this, "splash/", "splash.png");
                bitmapUtils.display(imageSplash, path);
            }
        }

    }


    /**
     * Called by the system with the user's answer to the storage permission request made in
     * onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //对用户选择做出处理
        doNext(requestCode,grantResults);

    }

    /**
     * Repeats the startup sequence of onCreate once storage permission is granted. Unlike that
     * path, its success callback stores no IM settings and starts no IM login.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if(requestCode==Constants.REQUEST_WRITE_SDCARD_CODE){
            // Only the first result is read, since onCreate requests a single permission; an empty
            // array (request interrupted) is treated as denied.
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                // Same order as in onCreate: first-install wipe, file checks, config reads, then
                // the config request.
                MyPoolThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        if (PreferenceUtils.getBoolean(ActivitySplash.this, "isFirstInstall", true)) {
                            // 首次安装时清空应用的SD卡目录
                            UiUtils.deleteAllFiles(new File(UiUtils.getSdcardPackagePath()));
                            // 将首次安装设置为false
                            PreferenceUtils.putBoolean(ActivitySplash.this, "isFirstInstall", false);
                        }
                        ValidateFileInfo();
                        // 读取Config文件
                        ConfigSet.Instance.ReadConfig(ActivitySplash.this);
                        AppUserInfo.Instance.ReadConfig(ActivitySplash.this);

                        // 启动一个http请求，读取ConfigSet
                        HttpUtils http = MyHttpUtilsManager.getInstance().getHttpUtils();
                        String requestUrl = ConfigSet.Instance.getUrlForSplash(ActivitySplash.this);
                        //加入随机参数防止出现缓存
                        requestUrl = requestUrl + "?random=" + System.currentTimeMillis();
                        http.configTimeout(5 * 1000);
                        http.send(HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONObject obj;
                                try {
                                    obj = new JSONObject(responseInfo.result);
                                    ConfigSet configSet = ConfigSet.Instance;
                                    // Same mapping as in onCreate: a missing required key ends the
                                    // assignments and skips SaveConfig, and message 2 is still
                                    // sent below.
                                    configSet.link1 = obj.getString("link1");
                                    Log.i("Tag", "从Josn中拿到的第一个标签页的URl" + configSet.link1);
                                    configSet.link2 = obj.getString("link2");
                                    configSet.link3 = obj.getString("link3");
                                    configSet.link4 = obj.getString("link4");
                                    if (contains(obj, "link5"))
                                        configSet.link5 = obj.getString("link5");
                                    if (contains(obj, "link6"))
                                        configSet.link6 = obj.getString("link6");
                                    if (contains(obj, "testFlag"))
                                        configSet.testFlag = obj.getString("testFlag");

                                    configSet.AppLoginLink = obj.getString("appLoginLink");
                                    configSet.TermInfoUpdateLink = obj.getString("termInfoUpdateLink");
                                    configSet.SplashImageUrl = obj.getString("splashImageUrl");
                                    configSet.SplashImageSize = obj.getString("splashImageSize");
                                    configSet.VersionCode = obj.getString("versionCode");
                                    configSet.VersionUrl = obj.getString("versionUrl");
                                    versionDesc = obj.getString("versionDesc");
                                    versionFlag = obj.getString("versionFlag");

                                    updateVersionCode = configSet.VersionCode;
                                    // Reached only when every required key was found.
                                    configSet.SaveConfig(ActivitySplash.this);
                                } catch (JSONException e) {
                                    Log.e("zalrivex", e.getMessage());
                                }
                                Message message = new Message();
                                message.what = 2;
                                message.arg1 = 1;//成功
                                myHandler.sendMessage(message);
                            }

                            private boolean contains(JSONObject obj, String fieldName) {
                                boolean flag = false;
                                Iterator<String> keys = obj.keys();
                                while (keys.hasNext()) {
                                    String next = keys.next();
                                    if(next.equals(fieldName)){
                                        flag = true;break;
                                    }
                                }
                                return flag;
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Logs the error, then continues exactly like the success path by
                                // sending message 2.
                                Log.i("TAG", "错误信息 "+error+" msg: "+msg);
                                Message message = new Message();
                                message.what = 2;
                                message.arg1 = 0;//失败
                                myHandler.sendMessage(message);
                            }

                        });
                    }
                });
            }else{
                // On denial the user is sent to the system application settings; the splash stays
                // open and no startup work runs until a new permission answer arrives.
                Toast.makeText(ActivitySplash.this, "为了您更好的使用本应用，请您务必接受此权限！！！", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_APPLICATION_SETTINGS);//进入手机应用设置
                startActivity(intent);
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so every message sent to it is
     * handled there and can touch views and start activities.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Message codes: 2 = config request finished, 0 = version check, 1 = open the next
            // screen. TransferToActivityMain sends 0, and both case 0 and the update dialog's
            // cancel button send 1.
            switch (msg.what) {
                case 0:

                    // Installed version code, read through AppInfoUtils.
                    int versionCode = AppInfoUtils.getVersionCode(ActivitySplash.this);//当前版本
                    // Example: installed 12 and server "13" gives 13 > 12, so the update dialog
                    // appears; server "12" or the default "0" goes straight to message 1.
                    int updateCode = Integer.parseInt(updateVersionCode);//获取链接中的版本号
                    if (updateCode > versionCode) {
                        dialog = new Dialog(ActivitySplash.this, R.style.dialog);
                        View view = View.inflate(ActivitySplash.this, R.layout.dialog_update, null);
                        TextView tv_update = (TextView) view.findViewById(R.id.tv_update);
                        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
                        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
                        tv_update.setText(versionDesc);
                        tv_update.setTextColor(Color.BLACK);
                        dialog.setContentView(view);
                        // The dialog can't be closed by tapping outside it; only the buttons or
                        // the back key close it or leave.
                        dialog.setCanceledOnTouchOutside(false);
                        // Back while the dialog is open finishes the splash activity. onKey
                        // returns false, so the key event is still handled by the dialog as usual.
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) finish();
                                return false;
                            }
                        });

                        // Confirm hands over to UpdateAppVersion and dismisses the dialog without
                        // sending message 1, so the app doesn't move on to the next screen from
                        // here.
                        btn_confirm.setOnClickListener(new OnClickListener() {

                            public void onClick(View v) {
                                UpdateAppVersion uav = new UpdateAppVersion(ActivitySplash.this);
                                uav.checkUpdateInfo();
                                dialog.dismiss();

                            }
                        });
                        dialog.show();
                        // Boolean.valueOf is true only for the text "true" in any case; any other
                        // value, or null, keeps the cancel button visible.
                        if(Boolean.valueOf(versionFlag)){
                            btn_cancel.setVisibility(View.GONE);
                        }
                        // Cancel skips the update and continues with message 1.
                        btn_cancel.setOnClickListener(new OnClickListener() {

                            public void onClick(View v) {
                                dialog.dismiss();
                                Message message = new Message();
                                message.what = 1;
                                myHandler.sendMessage(message);
                            }
                        });
                    } else {
                        //进入程序首页
                        Message message = new Message();
                        message.what = 1;
                        myHandler.sendMessage(message);
                    }
                    break;
                // Chooses the next screen and finishes the splash, so back from there won't return
                // here.
                case 1:
                    String isShowOrNot = getResources().getString(R.string.is_show_guide_page);
                    // An empty is_show_guide_page resource always goes to ActivityMain. Otherwise
                    // the "isShowGuidePage" preference (default true) picks ActivityGuide, so a
                    // first launch shows the guide unless that preference was set to false.
                    if (!TextUtils.isEmpty(isShowOrNot)) {
                        //是否显示引导页
                        if (PreferenceUtils.getBoolean(ActivitySplash.this, "isShowGuidePage", true)) {
                            Intent it = new Intent(ActivitySplash.this, ActivityGuide.class);
                            startActivity(it);
                            finish();
                        } else {
                            Intent intent = new Intent(ActivitySplash.this, ActivityMain.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(ActivitySplash.this, ActivityMain.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                // Runs after the config request ends either way. AppUserInfo is read again here on
                // the main thread before the login check.
                case 2:
                    try {
                        AppUserInfo.Instance.ReadConfig(ActivitySplash.this);
                        // The login is posted only when the config gave a login link and a user
                        // name is saved; every branch ends in TransferToActivityMain.
                        if (ConfigSet.Instance.AppLoginLink != null && ConfigSet.Instance.AppLoginLink.length() > 0) {
                            Log.i("zalrivex", "UserName" + AppUserInfo.Instance.UserName);
                            if (AppUserInfo.Instance.UserName.length() > 0) {
                                // Builds a form body, percent-encoding both values: user "a b"
                                // with password "x&y" gives "userName=a%20b&userPass=x%26y".
                                String LoginUrl = ConfigSet.Instance.AppLoginLink;

                                // 用户名和密码以表单方式POST，不放进链接
                                String LoginBody = "userName=" + Uri.encode(AppUserInfo.Instance.UserName);
                                LoginBody = LoginBody + "&userPass=" + Uri.encode(AppUserInfo.Instance.Password);

                                // 记录日志时隐藏密码
                                SystemLogDao.InsertSystemLog(ActivitySplash.this, "发起登录请求，连接为："
                                        + LoginUrl + "，userName=" + AppUserInfo.Instance.UserName + "&userPass=***");

                                // Hidden WebView from the splash layout that holds the login
                                // session.
                                WebView loginWebview = (WebView) findViewById(R.id.loginWebview);
                                // The client only writes log entries for load errors and finished
                                // pages; it doesn't affect navigation.
                                loginWebview.setWebViewClient(new WebViewClient() {

                                    @Override
                                    public void onReceivedError(WebView view, int errorCode,
                                                                String description, String failingUrl) {
                                        MainApplication.writeLog("自动登录进入ERROR！errorCode = " + errorCode
                                                + ",descrption = " + description
                                                + ",failingUrl=" + failingUrl, null);
                                    }

                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        MainApplication.writeLog("自动登录进入finished！url = " + url, null);

                                    }
                                });
                                MainApplication.writeLog("调用APP自动登录了", null);

                                System.out.println("调用APP自动登录了");

                                // postUrl sends the body as an HTTP POST form. The page loads in
                                // the background while the flow carries on.
                                loginWebview.postUrl(LoginUrl, LoginBody.getBytes("UTF-8"));

                                // Records when the auto-login was posted, in a static field other
                                // screens can read.
                                date = new Date();

                                // Called right after the POST without waiting for the page to
                                // load.
                                TransferToActivityMain();
                            } else {
                                TransferToActivityMain();
                            }
                        } else {
                            TransferToActivityMain();
                        }
                    } catch (Exception e) {
                        Log.e("zalrivex", e.getMessage());
                    }
                    break;
            }
            // Handler's default handleMessage does nothing, so this only keeps the base behaviour.
            super.handleMessage(msg);
        }
    };
    /**
     * Shared across instances: null until an auto-login has been posted in this process, then the
     * time of the latest post.
     */
    public static Date date;

    /**
     * 跳转到ActivityMain
     */
    public void TransferToActivityMain() {
        // Goes on to the version check (message 0) only when link1 is non-empty. Otherwise shows a
        // non-cancelable "initialisation failed" alert whose only button finishes the activity, so
        // startup ends there.
        Message message = new Message();
        boolean islink = isLinkTab();
        if (islink) {
            message.what = 0;
            myHandler.sendMessage(message);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提示").setMessage("系统初始化失败！").setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * Reports whether the first tab URL is set; null and "" both count as missing and return
     * false.
     */
    public boolean isLinkTab() {
        ConfigSet configSet = ConfigSet.Instance;
        if (configSet.link1 == null || configSet.link1.length() == 0) {
            Log.i("zalrivex", "第一个标签页的URl" + configSet.link1);
            return false;
        }
        return true;
    }

    /**
     * Makes sure the local storage folder holds the files the app needs. The bundled database and
     * images are copied only when the storage folder itself is missing, while the missing-page,
     * temp-folder and app-icon checks run on every call.
     */
    public void ValidateFileInfo() {
        String appPackagePath = MyConst.GetAppStoragePath(this);
        File objFile = new File(appPackagePath);
        // Existence of the storage folder is the only first-run test here; a folder that exists
        // but lacks its files isn't repaired by this block.
        if (!objFile.exists()) {
            try {
                // mkdirs also creates the storage folder itself, so the later mkdir calls for
                // "splash/" have an existing parent.
                String sqlPath = appPackagePath + "database/";
                File dataBaseFile = new File(sqlPath);
                Log.i("zalrivex", "" + dataBaseFile.exists());
                if (!dataBaseFile.exists()) {
                    dataBaseFile.mkdirs();
                }

                Log.i("zalrivex", "" + dataBaseFile.exists());
                // Copies the bundled SQLite database out of the assets, overwriting any file of
                // that name.
                InputStream in = getAssets().open("zalrivex/database/db.sqlite");
                File outFile = new File(sqlPath, "db.sqlite");
                OutputStream out = new FileOutputStream(outFile, false);
                MyConst.copyFile(in, out);

                // Copies the default splash image, which is the fallback onCreate displays.
                sqlPath = appPackagePath + "splash/";
                dataBaseFile = new File(sqlPath);
                // mkdir only creates the last folder level, relying on the storage folder made
                // above.
                dataBaseFile.mkdir();
                in = getAssets().open("zalrivex/splash/splash.png");
                outFile = new File(sqlPath, "splash.png");
                out = new FileOutputStream(outFile, false);
                MyConst.copyFile(in, out);

                sqlPath = appPackagePath + "splash/";
                dataBaseFile = new File(sqlPath);
                dataBaseFile.mkdir();
                in = getAssets().open("zalrivex/splash/share_icon.png");
                outFile = new File(sqlPath, "share_icon.png");
                out = new FileOutputStream(outFile, false);
                MyConst.copyFile(in, out);

            } catch (IOException e) {
                Log.e("zalrivex", e.getMessage());
            }
            // Runs after the copies, even when one of them threw, so the database check sees
            // whatever was copied.
            SqliteMaster.ValidateDbInfo(this);
            ConfigSet.Instance.ReadConfig(this);
            // The new storage path is set only in memory; nothing here saves it.
            ConfigSet.Instance.AppStorePath = appPackagePath;

        }

        //Next, validate the MissingPage is exist or not
        ValidateMissingPageExist();
        // Clears the temp folder on every call, so each launch starts it afresh.
        ValidateTempPathExist();
        try {
            // Each check has its own try block, so a missing asset is only logged and startup goes
            // on.
            String sqlPath = MyConst.GetLocalPath(this, "splash/");
            File outFile = new File(sqlPath, "app_icon.png");
            // Copies the app icon only when absent, so an existing icon isn't overwritten.
            if (!outFile.exists()) {
                try {
                    InputStream in = getAssets().open("zalrivex/splash/app_icon.png");
                    OutputStream out = new FileOutputStream(outFile, false);
                    MyConst.copyFile(in, out);
                } catch (Exception e) {
                    Log.e("zalrivex", e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e("zalrivex", e.getMessage());
        }
    }

    /**
     * Restores the local missing page from the bundled zip. When the page file already exists
     * nothing changes; otherwise the folder is wiped, recreated and refilled from the archive.
     */
    private void ValidateMissingPageExist() {
        try {
            String sqlPath = MyConst.GetLocalPath(this, MyConst.MissingPath);
            File missingPathInfo = new File(sqlPath);

            String missingPageInfo = MyConst.GetLocalPath(this, MyConst.MissingPath, MyConst.MissingPage);
            File objMissingPageInfo = new File(missingPageInfo);
            // The page file, not the folder, decides: a folder with leftover files but no page is
            // rebuilt.
            if (objMissingPageInfo.exists()) {
                return;
            }

            // Deleting the old folder first keeps stale files from mixing with the newly unpacked
            // ones.
            if (missingPathInfo.exists()) {
                UiUtils.deleteAllFiles(missingPathInfo);
            }

            missingPathInfo.mkdirs();

            // The zip is copied next to its target, unpacked into the same folder, then deleted so
            // only the extracted files remain.
            File outFile = new File(sqlPath, "missing.zip");
            if (!outFile.exists()) {
                try {
                    InputStream in = getAssets().open("zalrivex/missing/missing.zip");
                    OutputStream out = new FileOutputStream(outFile, false);
                    MyConst.copyFile(in, out);
                    ZipHelper.upZipFile(outFile, sqlPath);
                    outFile.delete();
                } catch (Exception e) {
                    Log.e("zalrivex", e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e("zalrivex", e.getMessage());
        }
    }

    /**
     * Resets the temp folder on each call by deleting it and creating it again.
     */
    private void ValidateTempPathExist() {
        try {
            String sqlPath = MyConst.GetLocalPath(this, MyConst.TempPath);
            File missingPathInfo = new File(sqlPath);
            // Any files left from an earlier run are removed here.
            if (missingPathInfo.exists()) {
                UiUtils.deleteAllFiles(missingPathInfo);
            }
            // mkdirs also recreates missing parent folders.
            missingPathInfo.mkdirs();
        } catch (Exception e) {
            Log.e("zalrivex", e.getMessage());
        }

    }

    /**
     * Monitor shared by WaitForNotify and NotifyForWait; both methods must synchronize on this
     * same object.
     */
    public Object lockObj = new Object();

    /**
     * Blocks the calling thread until another thread calls NotifyForWait, so it must not be called
     * on the main thread. An interrupt or other exception is logged and the method returns.
     */
    public void WaitForNotify() {
        try {
            synchronized (lockObj) {
                // wait() releases lockObj while blocked, which lets NotifyForWait enter its
                // synchronized block.
                lockObj.wait();
            }
        } catch (Exception e) {
            Log.e("zalrivex", e.getMessage());
        }
    }

    /**
     * Wakes every thread blocked in WaitForNotify. A call made while no thread is waiting is lost,
     * because no flag records it.
     */
    public void NotifyForWait() {
        try {
            synchronized (lockObj) {
                // notifyAll must be called while holding lockObj, or it throws
                // IllegalMonitorStateException.
                lockObj.notifyAll();
            }
        } catch (Exception e) {
            Log.e("zalrivex", e.getMessage());
        }
    }


}
