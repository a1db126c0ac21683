/*
 * Runs ActivitySplash through its start-up branches on the ShellTest fixtures. The branches are
 * first install, a stored user with the guide already seen, an optional or forced update, a
 * backend that is down, and a refused storage permission. Start-up work runs in the background, so
 * tests poll with waitFor for the next started activity or a dialog before checking files, saved
 * config, preferences and intents.
 */
package com.zalrivex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrivex.app.bean.ConfigSet;
import com.zalrivex.app.dao.DataBaseHelper;
import com.zalrivex.app.helper.MyConst;
import com.zalrivex.app.utils.PreferenceUtils;
import com.zalrivex.o2o.community.gd.custom.AppTestRunner;
import com.zalrivex.o2o.community.gd.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

@RunWith(AppTestRunner.class)
public class ActivitySplashTest extends ShellTest {

    private ActivitySplash start() {
        return Robolectric.buildActivity(ActivitySplash.class).setup().get();
    }

    /**
     * Polls with peek, which leaves the intent queued, then takes it with getNextStartedActivity.
     */
    private Intent waitForNext(final ActivitySplash splash) throws InterruptedException {
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartCopiesFilesSavesConfigAndShowsGuide() throws Exception {
        startBackend();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // On a first start with the storage permission granted, the splash copies bundled files,
        // saves the backend config and opens the guide.
        Intent next = waitForNext(start());

        assertEquals(ActivityGuide.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(MyConst.GetLocalPath(app, MyConst.MissingPath, MyConst.MissingPage)).isFile());
        assertTrue(new File(MyConst.GetLocalPath(app, "splash/", "share_icon.png")).isFile());
        ConfigSet saved = new ConfigSet();
        saved.ReadConfig(app);
        assertEquals("http://127.0.0.1:18707/tab1.html", saved.link1);
        assertEquals("http://127.0.0.1:18707/splash_new.png", saved.SplashImageUrl);
        // The IM address and port from the backend are stored in preferences.
        assertEquals("127.0.0.1", PreferenceUtils.getString(app, "IMAddress", ""));
        assertEquals(5222, PreferenceUtils.getInt(app, "IMPort", 0));
    }

    /** Records the page that a WebView posts a form to. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static, so the test can read what the shadowed WebView posted; the values remain from
         * the last post made.
         */
        static String url;
        static String body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostingWebView.url = url;
            PostingWebView.body = new String(postData);
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void storedUserIsLoggedInAndGuideSeenGoesToMain() throws Exception {
        startBackend();
        installDatabase();
        SQLiteDatabase db = DataBaseHelper.GetInstance(app).openDataBase();
        ContentValues user = new ContentValues();
        user.put("UserName", "li");
        // The password holds & and =, which must be percent-encoded in the posted form.
        user.put("Password", "p&w=1");
        user.put("TokenId", "t1");
        db.insert("PtUserInfo", null, user);
        db.close();
        // With the install and guide flags both false, the splash should log in and then go to
        // ActivityMain.
        PreferenceUtils.putBoolean(app, "isFirstInstall", false);
        PreferenceUtils.putBoolean(app, "isShowGuidePage", false);

        ActivitySplash splash = start();
        Intent next = waitForNext(splash);

        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18707/login.html", PostingWebView.url);
        // The body is form-encoded: & becomes %26 and = becomes %3D.
        assertEquals("userName=li&userPass=p%26w%3D1", PostingWebView.body);
        // After login, a service is started with the user name in its "user" extra.
        assertEquals("li", shadowOf(app).getNextStartedService().getStringExtra("user"));
    }

    @Test
    public void higherRemoteVersionShowsUpdateDialogAndCancelGoesOn() throws Exception {
        // The string pairs given to startBackend make the remote versionCode 2, higher than the
        // local 1, which brings up the update dialog.
        startBackend("\"versionCode\": \"1\"", "\"versionCode\": \"2\"");
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivitySplash splash = start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本：修复了若干问题", ((TextView) dialog.findViewById(R.id.tv_update)).getText().toString());

        dialog.findViewById(R.id.btn_cancel).performClick();
        // Cancelling an optional update lets start-up carry on to the guide.
        assertEquals(ActivityGuide.class.getName(), waitForNext(splash).getComponent().getClassName());
    }

    @Test
    public void forcedUpdateHidesCancelAndConfirmAsksToInstall() throws Exception {
        // versionFlag true marks the update as forced, so the cancel button is hidden.
        startBackend("\"versionCode\": \"1\"", "\"versionCode\": \"2\"", "\"versionFlag\": \"false\"",
                "\"versionFlag\": \"true\"");
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivitySplash splash = start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());

        dialog.findViewById(R.id.btn_confirm).performClick();
        // Confirming downloads the package, then starts ACTION_VIEW with the package-archive type
        // on the saved file, which must be non-empty.
        Intent install = waitForNext(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void backendDownWithoutLinksFailsToStart() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With no backend and no stored links, start-up ends in an alert with the init-failure
        // message.
        start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("系统初始化失败！", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void refusedStoragePermissionOpensSettings() {
        ActivitySplash splash = start();
        // An empty result for request code 205 must not throw; a denial then shows the toast and
        // opens application settings.
        splash.onRequestPermissionsResult(205, new String[0], new int[0]);
        splash.onRequestPermissionsResult(205, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals("为了您更好的使用本应用，请您务必接受此权限！！！", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }
}
