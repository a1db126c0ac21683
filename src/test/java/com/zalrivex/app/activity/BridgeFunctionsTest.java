/*
 * Drives the page's bridge calls through ActivityMain and its popups under Robolectric: each test
 * sends a JSON call with a funId, then checks what follows. That can be a javascript: URL loaded
 * into the page's web view, a started or stopped activity or service, a permission request or a
 * toast. main() installs the page database and a fresh GPSHandler before building the activity,
 * and the @After method resets the static pay flags and push store that the tests change, because
 * statics outlive a test. Screens started for a result are built and their results fed back by
 * hand, so each hop of a flow is checked in order.
 */
package com.zalrivex.app.activity;

import static com.zalrivex.app.activity.ActivityMainTest.TAB1;
import static com.zalrivex.app.activity.ActivityMainTest.TAB2;
import static com.zalrivex.app.activity.ActivityMainTest.lastUrl;
import static com.zalrivex.app.activity.PopupAndBridgeTest.api;
import static com.zalrivex.app.activity.PopupAndBridgeTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;

import cn.jpush.android.api.JPushInterface;

import com.bestpay.app.PayActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tordevia.vlc.ui.StartVlcActivity;
import com.zaldaro.BoxSupport;
import com.zaldaro.ZaldaRo;
import com.zalrivex.app.bean.AppUserInfo;
import com.zalrivex.app.bean.ConfigSet;
import com.zalrivex.app.bean.Constants;
import com.zalrivex.app.bean.UploadImageObject;
import com.zalrivex.app.dao.PushInfoDao;
import com.zalrivex.app.gd.video.DemandPlayerActivity;
import com.zalrivex.app.gd.video.StarLiveActivity;
import com.zalrivex.app.helper.GPSHandler;
import com.zalrivex.app.helper.MyConst;
import com.zalrivex.app.service.ChatService;
import com.zalrivex.o2o.community.gd.custom.AppTestRunner;
import com.zalrivex.o2o.community.gd.custom.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tvbox.TvBox;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class BridgeFunctionsTest extends ShellTest {

    /**
     * Static pay switches and the push store are shared by every test in the process, so they go
     * back to their unpaid, empty state after each one.
     */
    @After
    public void unpaid() {
        PayActivity.Paid = false;
        WXAPIFactory.PayErrCode = -2;
        PushInfoDao.Instance = new PushInfoDao();
    }

    /**
     * A new GPSHandler is needed so a location from an earlier test cannot show up, since the
     * location test expects LastLocation to start null.
     */
    private ActivityMain main() throws Exception {
        installDatabase(TAB1);
        GPSHandler.Instance = new GPSHandler();
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    /** Runs the call on the page and gives what the page's callback "cb" got. */
    private String call(Activity page, String json) throws Exception {
        // Single quotes let the JSON be written inline in Java strings; they become double quotes
        // before api() wraps the call and click() sends it to the page.
        click(page, api(json.replace('\'', '"')));
        // For a call with a callback, this is the javascript: URL with the result; for a call that
        // loads nothing, it is whatever the page loaded last, which the final test relies on.
        return lastUrl(((com.zalrivex.app.helper.IApiHandler) page).GetCurrentWebView());
    }

    private Intent nextScreen(Activity activity) {
        // Each call consumes the oldest started intent not yet taken, and gives null when none is
        // left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void resultsGoToThePagesCallback() throws Exception {
        ActivityMain main = main();
        // funId 55 answers with the device id, and 56 with the stored push channel id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        assertEquals("javascript:cb('dev1')", call(main, "{'funId':'55','callback':'cb'}"));
        PushInfoDao.Instance.PushChannelId = "ch1";
        assertEquals("javascript:cb('ch1')", call(main, "{'funId':'56','callback':'cb'}"));
        // With no newer config version, funId 66 answers '0'; funId 65 answers '1' here.
        assertEquals("javascript:cb('1')", call(main, "{'funId':'65','callback':'cb'}"));
        assertEquals("javascript:cb('0')", call(main, "{'funId':'66','callback':'cb'}"));
        AppUserInfo.Instance.UserName = "u1";
        AppUserInfo.Instance.Password = "secret";
        // The answer carries UserName and an empty TokenId, but not the password set just above.
        assertEquals("javascript:cb('{\"UserName\":\"u1\",\"TokenId\":\"\"}')", call(main, "{'funId':'67','callback':'cb'}"));
        // Under the default shadow network, funId 72 reports GPRS; with no active network it
        // reports NONE.
        assertEquals("javascript:cb('GPRS')", call(main, "{'funId':'72','callback':'cb'}"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("javascript:cb('NONE')", call(main, "{'funId':'72','callback':'cb'}"));
    }

    @Test
    public void higherConfigVersionStartsTheUpdate() throws Exception {
        startBackend();
        ActivityMain main = main();
        // A config VersionCode of 2 makes funId 66 answer '1' and start downloading from the local
        // backend; peek does not consume the intent, so the wait can poll until an intent with the
        // APK MIME type appears.
        ConfigSet.Instance.VersionCode = "2";
        ConfigSet.Instance.VersionUrl = "http://127.0.0.1:18707/update.apk";
        assertEquals("javascript:cb('1')", call(main, "{'funId':'66','callback':'cb'}"));
        waitFor(() -> {
            Intent install = shadowOf(app).peekNextStartedActivity();
            return install != null && "application/vnd.android.package-archive".equals(install.getType());
        });
    }

    @Test
    public void screensOpenWithTheCallsFields() throws Exception {
        ActivityMain main = main();
        // funId 70 hands titles and categoriesIds to StarLiveActivity as a string list and an
        // integer list.
        call(main, "{'funId':'70','titles':['央视','卫视'],'categoriesIds':[21,22]}");
        Intent live = nextScreen(main);
        assertEquals(StarLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(Arrays.asList("央视", "卫视"), live.getStringArrayListExtra("titles"));
        assertEquals(Arrays.asList(21, 22), live.getIntegerArrayListExtra("categoriesIds"));
        call(main, "{'funId':'73'}");
        assertEquals(StartVlcActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        TvBox box = BoxSupport.startBox();
        // The current VG is set to port 9 first, so the screen can only reach the box through the
        // ip and port that the call itself carries.
        ZaldaRo.N_SetCurrentVG("127.0.0.1", 9);
        try {
            call(main, "{'funId':'74','ip':'127.0.0.1','port':" + box.getPort() + "}");
            assertEquals(ShowChannelActivity.class.getName(), nextScreen(main).getComponent().getClassName());
            // At least three channels must come back from the box once funId 74 has opened the
            // channel screen.
            assertTrue(ZaldaRo.N_GetChannelList().size() >= 3);
        } finally {
            ZaldaRo.N_Release();
            box.stop();
            BoxSupport.idleUntil(() -> {
                try (java.net.Socket proxy = new java.net.Socket("127.0.0.1", 1199)) {
                    return false;
                } catch (java.io.IOException closed) {
                    return true;
                }
            });
        }
        call(main, "{'funId':'75','contentId':100}");
        // contentId travels as a long extra.
        assertEquals(100L, nextScreen(main).getLongExtra("contentId", 0));

        // For a package that is not installed, funId 71 only shows a toast; after the package is
        // installed with a launcher activity, the same call starts that package.
        call(main, "{'funId':'71','packageName':'com.other.app'}");
        assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        shadowOf(app.getPackageManager()).installPackage(other);
        ComponentName otherMain = new ComponentName("com.other.app", "com.other.app.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Both the activity and its MAIN/LAUNCHER filter must be registered, or the package
        // manager finds no launch intent for the package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(otherMain);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(otherMain, launcher);
        call(main, "{'funId':'71','packageName':'com.other.app'}");
        assertEquals("com.other.app", nextScreen(main).getComponent().getPackageName());

        // funId 52 opens the share menu window with its ShareUrl set to the call's url.
        call(main, "{'funId':'52','url':'" + TAB2 + "','content':'看看'}");
        assertTrue(main.menuWindow.isShowing());
        assertEquals(TAB2, main.menuWindow.so.ShareUrl);

        call(main, "{'funId':'59','callback':'cb'}");
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_SCANCODE, scan.requestCode);
        // The scan result holds CR LF and an apostrophe; they reach the callback escaped as \r\n
        // and \', so the JavaScript string literal stays whole.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "code7\r\nit's"));
        assertEquals("javascript:cb('code7\\r\\nit\\'s')", lastUrl(main.GetCurrentWebView()));
    }

    @Test
    public void phoneCallAsksForThePermissionFirst() throws Exception {
        ActivityMain main = main();
        call(main, "{'funId':'58','phone':'10086'}");
        // Without CALL_PHONE, funId 58 asks for the permission; Robolectric also records the
        // request as a started activity with the REQUEST_PERMISSIONS action, which nextScreen
        // consumes.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Constants.REQUEST_CALLPHONE_CODE, asked.requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextScreen(main).getAction());
        grant(Manifest.permission.CALL_PHONE);
        call(main, "{'funId':'58','phone':'10086'}");
        Intent dial = nextScreen(main);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void payStandInsAnswerUnpaidAndEachAnswerReachesThePageThatPaid() throws Exception {
        ActivityMain main = main();
        // funId 54 with type 1 starts ActivityNavigateWithHeader for a result; that intent is
        // built into a real popup, so pay calls can come from a page other than main.
        call(main, "{'funId':'54','type':'1','url':'" + TAB2 + "'}");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ActivityNavigateWithHeader popup = Robolectric.buildActivity(ActivityNavigateWithHeader.class, started.intent).setup().get();
        String bestpay = "{'funId':'64','successUrl':'" + TAB1 + "?paid','failUrl':'" + TAB1 + "?failed','order':'o1'}";
        // Four rounds: the popup and then main, each unpaid and then paid. The pay screen's own
        // result code and intent are passed back to the page that called, which then loads failUrl
        // or successUrl.
        for (Activity payer : new Activity[] { popup, main }) {
            for (boolean paid : new boolean[] { false, true }) {
                PayActivity.Paid = paid;
                call(payer, bestpay);
                ShadowActivity.IntentForResult pay = shadowOf(payer).getNextStartedActivityForResult();
                assertEquals(Constants.REQUEST_BESTPAY_BACK, pay.requestCode);
                PayActivity screen = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
                shadowOf(payer).receiveResult(pay.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                assertEquals(TAB1 + (paid ? "?paid" : "?failed"), lastUrl(((com.zalrivex.app.helper.IApiHandler) payer).GetCurrentWebView()));
            }
        }

        String wechat = "{'funId':'69','appid':'a','partnerid':'p','prepayid':'pp','noncestr':'n','timestamp':'1',"
                + "'package':'Sign=WXPay','sign':'s','front_notify_url':'" + TAB2 + "?paid'}";
        // With PayErrCode -2, the entry activity finishes, main's page stays at TAB1?paid (the
        // last URL the loop above loaded there) and a cancel toast shows; with 0 the page loads
        // front_notify_url and a success toast shows.
        for (int errCode : new int[] { -2, 0 }) {
            WXAPIFactory.PayErrCode = errCode;
            call(main, wechat);
            Intent answer = nextScreen(main);
            assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
            assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
            assertEquals(errCode == 0 ? TAB2 + "?paid" : TAB1 + "?paid", lastUrl(main.GetCurrentWebView()));
            assertEquals(errCode == 0 ? "支付成功" : "支付取消", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void uploadFromAPopupTakesAPhotoAndSendsItsAddressToThePopupsPage() throws Exception {
        startBackend();
        ActivityMain main = main();
        // funId 51 with no type opens the gallery with ACTION_PICK under REQUEST_ASK_GALLERY.
        call(main, "{'funId':'51','httpUrl':'http://127.0.0.1:18707/upload','callback':'cb'}");
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_ASK_GALLERY, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        call(main, "{'funId':'54','type':'0','url':'" + TAB2 + "'}");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ActivityNavigate popup = Robolectric.buildActivity(ActivityNavigate.class, started.intent).setup().get();
        grant(Manifest.permission.CAMERA);
        // The provider answers MediaStore calls so the camera output can be turned into a content
        // URI.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // type 1 takes a photo; isCut 0 leads to a preview screen next.
        call(popup, "{'funId':'51','type':'1','isCut':0,'httpUrl':'http://127.0.0.1:18707/upload','callback':'cb'}");
        ShadowActivity.IntentForResult camera = shadowOf(popup).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_ASK_CAMERA, camera.requestCode);
        // The camera is given the provider's content URI as EXTRA_OUTPUT, and the path it scanned
        // is the one the upload object keeps as picPath.
        assertEquals(MediaProvider.SCANNED, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(UploadImageObject.Instance.picPath, MediaProvider.scannedPath);
        // A real PNG is written to that path so the camera result has an image to preview and
        // upload.
        MyConst.copyFile(app.getAssets().open("zalrivex/splash/splash.png"), new FileOutputStream(MediaProvider.scannedPath));
        shadowOf(popup).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult preview = shadowOf(popup).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_ASK_IMAGEPREVIEW, preview.requestCode);
        shadowOf(popup).receiveResult(preview.intent, Activity.RESULT_OK, null);
        // The upload runs off the main thread, so the wait lasts until the popup's page gets its
        // callback.
        waitFor(() -> lastUrl(popup.GetCurrentWebView()).startsWith("javascript:cb("));
        String address = UploadImageObject.Instance.resultForUploadImage;
        assertEquals("javascript:cb('" + address + "')", lastUrl(popup.GetCurrentWebView()));
        // The callback's address ends with the stored file's name, which must exist under the
        // backend's uploads folder.
        assertTrue(new File(backendRoot, "uploads/" + address.substring(address.lastIndexOf('/') + 1)).exists());
    }

    /** The device's media store: for an app before target 30 it scans a camera's file:// output into a content address. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Fixed content URI that every call() returns, so the test can compare it with the camera
         * intent's output.
         */
        static final Uri SCANNED = Uri.parse("content://media/external/images/media/1");
        /**
         * Holds the arg of the latest call(); it is static, so it carries over between tests in
         * one process.
         */
        static String scannedPath;

        /**
         * Records the given path and answers with SCANNED under EXTRA_STREAM, whatever the method
         * name.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            scannedPath = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void locationListenStopsAndRestartsAndTheLastFixGoesToThePage() throws Exception {
        ActivityMain main = main();
        // Before any fix, funId 53 answers with an empty string.
        assertEquals("javascript:cb('')", call(main, "{'funId':'53','callback':'cb'}"));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // funId 102 stops listening, so a fix that comes then leaves LastLocation null; funId 101
        // starts it again, and the next fix reaches the page as latitude/longitude JSON.
        call(main, "{'funId':'102'}");
        shadowOf(lm).simulateLocation(fix(1, 2));
        shadowOf(main.getMainLooper()).idle();
        assertNull(GPSHandler.Instance.LastLocation);
        call(main, "{'funId':'101'}");
        shadowOf(lm).simulateLocation(fix(22.5, 114.1));
        shadowOf(main.getMainLooper()).idle();
        assertEquals("javascript:cb('{\"latitude\":22.5,\"longitude\":114.1}')", call(main, "{'funId':'53','callback':'cb'}"));
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Each fix gets the current time as its timestamp.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void chatLogInStartsAndLogOutStopsTheChatService() throws Exception {
        ActivityMain main = main();
        // funId 201 starts ChatService with the user name in the user extra; funId 202 stops it.
        call(main, "{'funId':'201','userName':'u1'}");
        Intent login = shadowOf(app).getNextStartedService();
        assertEquals(ChatService.class.getName(), login.getComponent().getClassName());
        assertEquals("u1", login.getStringExtra("user"));
        call(main, "{'funId':'202'}");
        assertEquals(ChatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void pushRegistrationIsKeptAndACustomMessageRunsItsCall() throws Exception {
        installDatabase(TAB1);
        // The controller is kept so the intent from the push message can be delivered back to the
        // same activity through newIntent.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg9"));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"funId\":\"56\",\"callback\":\"cb\"}"));
        // Idling the main looper delivers both broadcasts: the registration id is stored as the
        // push channel id, and the custom message starts ActivityMain.
        shadowOf(controller.get().getMainLooper()).idle();
        assertEquals("reg9", PushInfoDao.Instance.PushChannelId);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), start.getComponent().getClassName());
        // Delivering that intent runs the message's funId 56 call, so the page gets the stored id
        // reg9.
        controller.newIntent(start);
        assertEquals("javascript:cb('reg9')", lastUrl(controller.get().GetCurrentWebView()));
    }

    @Test
    public void callsWithAMissingFieldOrUnknownIdDoNothing() throws Exception {
        ActivityMain main = main();
        String page = lastUrl(main.GetCurrentWebView());
        // A call that lacks a required field (contentId, failUrl/order, categoriesIds, httpUrl) or
        // has an unknown or missing funId starts no screen and loads nothing.
        for (String json : new String[] { "{'funId':'75'}", "{'funId':'64','successUrl':'x'}", "{'funId':'70','titles':['a']}",
                "{'funId':'51','type':'1'}", "{'funId':'999','callback':'cb'}", "{'callback':'cb'}" }) {
            call(main, json);
        }
        assertNull(nextScreen(main));
        assertEquals(page, lastUrl(main.GetCurrentWebView()));
        // Here only the callback is missing; without the camera permission the call still goes
        // ahead and asks for it under REQUEST_CAMMER_CODE.
        call(main, "{'funId':'51','type':'1','httpUrl':'http://127.0.0.1:18707/upload'}");
        assertEquals(Constants.REQUEST_CAMMER_CODE, shadowOf(main).getLastRequestedPermission().requestCode);
    }
}
