/*
 * Runs ActivityMain on the ShellTest fixtures. Tabs are built from the installed links: each link
 * gets a tab and a WebView in a ViewFlipper, and pages open with the stored token as a query. The
 * tests cover tab switching and reload, the target extra, offline handling, the splash image
 * download, back-key handling and push-message routing. A last test covers ActivityGuide.
 */
package com.zalrivex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.zalrivex.app.bean.AppUserInfo;
import com.zalrivex.app.bean.ConfigSet;
import com.zalrivex.app.helper.BaiduPushMessage;
import com.zalrivex.app.helper.MyConst;
import com.zalrivex.app.utils.PreferenceUtils;
import com.zalrivex.o2o.community.gd.custom.AppTestRunner;
import com.zalrivex.o2o.community.gd.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(AppTestRunner.class)
public class ActivityMainTest extends ShellTest {
    static final String TAB1 = "http://127.0.0.1:18707/tab1.html";
    static final String TAB2 = "http://127.0.0.1:18707/tab2.html";

    /**
     * setup() runs create, start and resume, so tab pages are already loaded when this returns.
     */
    ActivityMain start(Intent intent) {
        return Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
    }

    static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void tabsLoadWithTokenSwitchAndRefresh() throws Exception {
        // Three links give three tabs, with the first selected.
        installDatabase(TAB1, TAB2, "http://127.0.0.1:18707/tab3.html");
        AppUserInfo.Instance.TokenId = "t1";
        ActivityMain main = start(null);
        MyIconTabPageIndicator indicator = main.findViewById(R.id.indicator);
        assertEquals(3, indicator.getChildCount());
        assertTrue(indicator.getChildAt(0).isSelected());
        assertEquals(TAB1 + "?tokenId=t1", lastUrl(main.GetCurrentWebView()));

        // Clicking another tab flips the ViewFlipper to that child and loads its page with the
        // token.
        indicator.getChildAt(1).performClick();
        assertEquals(1, ((ViewFlipper) main.findViewById(R.id.view_pager)).getDisplayedChild());
        WebView second = main.GetCurrentWebView();
        assertEquals(TAB2 + "?tokenId=t1", lastUrl(second));

        // Clicking the tab already shown reloads its WebView once instead of loading the URL
        // again.
        indicator.getChildAt(1).performClick();
        assertEquals(1, shadowOf(second).getReloadInvocations());
    }

    @Test
    public void tabsStopAtTheFirstEmptyLink() throws Exception {
        // The empty second link stops tab building, so the third link is ignored even though it is
        // set.
        installDatabase(TAB1, "", "http://127.0.0.1:18707/tab3.html");
        MyIconTabPageIndicator indicator = start(null).findViewById(R.id.indicator);
        assertEquals(1, indicator.getChildCount());
    }

    @Test
    public void targetExtraOpensThatTab() throws Exception {
        installDatabase(TAB1, TAB2);
        // "link2" selects the second tab at start, and its URL carries no token query in this run.
        ActivityMain main = start(new Intent().putExtra("target", "link2"));
        assertEquals(1, ((ViewFlipper) main.findViewById(R.id.view_pager)).getDisplayedChild());
        assertEquals(TAB2, lastUrl(main.GetCurrentWebView()));
    }

    @Test
    public void lostNetworkShowsToastAndOfflinePage() throws Exception {
        installDatabase(TAB1, TAB2);
        ActivityMain main = start(null);
        // With no active network, the connectivity broadcast is only handled once the main looper
        // idles, and that shows the toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(main.getMainLooper()).idle();
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());

        ((MyIconTabPageIndicator) main.findViewById(R.id.indicator)).getChildAt(1).performClick();
        // A tab opened while offline loads the bundled missing page from local storage instead of
        // its link.
        assertEquals("file://" + MyConst.GetLocalPath(main, MyConst.MissingPath, MyConst.MissingPage),
                lastUrl(main.GetCurrentWebView()));
    }

    @Test
    public void newSplashImageIsDownloadedAndItsNameSaved() throws Exception {
        startBackend();
        installDatabase(TAB1);
        // The new splash URL is saved before start, so ActivityMain sees it and downloads the
        // image in the background; waitFor polls until the name changes.
        ConfigSet.Instance.SplashImageUrl = "http://127.0.0.1:18707/splash_new.png";
        ConfigSet.Instance.SaveConfig(app);
        start(null);
        waitFor(() -> "splash_new.png".equals(ConfigSet.Instance.CurrentSplashImageName));
        // Reading a fresh ConfigSet proves the name was persisted, not only set in memory.
        ConfigSet saved = new ConfigSet();
        saved.ReadConfig(app);
        assertEquals("splash_new.png", saved.CurrentSplashImageName);
        assertTrue(new File(MyConst.GetLocalPath(app, "splash/", "splash_new.png")).length() > 0);
    }

    @Test
    public void backGoesBackInPageElseAsksTwiceToQuit() throws Exception {
        installDatabase(TAB1);
        ActivityMain main = start(null);
        WebView web = main.GetCurrentWebView();
        // Links followed through the WebViewClient load in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, TAB2);
        assertEquals(TAB2, lastUrl(web));
        String profile = "http://127.0.0.1:18707/profile.html";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, profile);
        assertEquals(profile, lastUrl(web));
        // When the page can go back, the back key calls goBack once.
        shadowOf(web).setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        ActivityMain other = start(null);
        Thread.sleep(2100); // the exit window counts from the screen's creation, in real time
        // Without page history, the first back only shows the toast, and a second back inside the
        // window finishes the activity.
        other.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(other.isFinishing());
        other.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(other.isFinishing());
    }

    @Test
    public void pushMessageIsHandedToTheBridge() throws Exception {
        installDatabase(TAB1);
        // A push message with funId 54 and a url opens ActivityNavigate on that url.
        ActivityMain main = start(new Intent().putExtra("BaiduYunPush",
                new BaiduPushMessage("{\"funId\":\"54\",\"type\":\"0\",\"url\":\"" + TAB2 + "\"}")));
        Intent popup = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityNavigate.class.getName(), popup.getComponent().getClassName());
        assertEquals(TAB2, popup.getStringExtra("url"));
    }

    @Test
    public void guideIsShownOnceThenGoesToMain() {
        ActivityGuide guide = Robolectric.buildActivity(ActivityGuide.class).setup().get();
        // The enter button records the guide as seen and moves on to ActivityMain.
        guide.findViewById(R.id.btn_enter).performClick();
        assertFalse(PreferenceUtils.getBoolean(app, "isShowGuidePage", true));
        assertEquals(ActivityMain.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
