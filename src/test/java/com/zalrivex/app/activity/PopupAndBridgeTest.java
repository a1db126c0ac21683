/*
 * Drives the web shell's page-to-app bridge under Robolectric. A bridge call is a link of the form
 * api: followed by URL-encoded JSON, handed to the current WebView's client. When an activity is
 * started for result, it is built from the captured intent, and its result is passed back to the
 * opener by hand with receiveResult. Each test starts from a fresh ActivityMain whose first two
 * tab links are TAB1 and TAB2. The assertions check the opener's or popup's last loaded URL, views
 * and result. The last test checks MyConst.CreateLink on its own.
 */
package com.zalrivex.app.activity;

import static com.zalrivex.app.activity.ActivityMainTest.TAB1;
import static com.zalrivex.app.activity.ActivityMainTest.TAB2;
import static com.zalrivex.app.activity.ActivityMainTest.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalrivex.app.bean.AppUserInfo;
import com.zalrivex.app.bean.Constants;
import com.zalrivex.app.helper.MyConst;
import com.zalrivex.o2o.community.gd.custom.AppTestRunner;
import com.zalrivex.o2o.community.gd.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;

@RunWith(AppTestRunner.class)
public class PopupAndBridgeTest extends ShellTest {

    /** A page of the activity follows a link. */
    static void click(Activity activity, String url) {
        // The cast holds for ActivityMain and for any popup that implements IApiHandler; any other
        // activity throws ClassCastException here.
        WebView web = ((com.zalrivex.app.helper.IApiHandler) activity).GetCurrentWebView();
        // True means the client consumed the link instead of letting the WebView navigate; in
        // these tests bridge calls and plain links alike must be consumed this way.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    static String api(String json) throws Exception {
        // URLEncoder escapes every JSON delimiter, e.g. {"a":1} becomes api:%7B%22a%22%3A1%7D, so
        // the shell has to decode before it can parse.
        return "api:" + URLEncoder.encode(json, "UTF-8");
    }

    private ActivityMain main() throws Exception {
        // The links are saved before setup so that the activity's create and start already see
        // TAB1 as link1 and TAB2 as link2.
        installDatabase(TAB1, TAB2);
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    private BaseSetupActivity open(ShadowActivity.IntentForResult popup) throws Exception {
        // asSubclass fails fast with ClassCastException if the started class is not a
        // BaseSetupActivity.
        Class<? extends BaseSetupActivity> cls = Class.forName(popup.intent.getComponent().getClassName())
                .asSubclass(BaseSetupActivity.class);
        // Building with the captured intent gives the popup exactly the extras the opener put in.
        return Robolectric.buildActivity(cls, popup.intent).setup().get();
    }

    @Test
    public void popupWithHeaderReturnsItsParamsToTheOpenersPage() throws Exception {
        ActivityMain main = main();
        // Set before the click so the popup's page gets tokenId=t1 appended, as checked below.
        AppUserInfo.Instance.TokenId = "t1";
        click(main, api("{\"funId\":\"54\",\"type\":\"1\",\"title\":\"详情\",\"headerColor\":\"#FF0000\",\"url\":\""
                + TAB2 + "\",\"callback\":\"onClose\"}"));
        // The call removes the entry it returns, so each test reads the started popup only once.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_POPUP_TYPE_WITHHEADER, started.requestCode);
        BaseSetupActivity popup = open(started);
        assertEquals("详情", ((TextView) popup.findViewById(R.id.txtHtmlTitle)).getText().toString());
        // #FF0000 parses to Color.RED, i.e. 0xFFFF0000.
        assertEquals(Color.RED, ((ColorDrawable) popup.findViewById(R.id.llHeader).getBackground()).getColor());
        assertEquals(TAB2 + "?tokenId=t1", lastUrl(popup.GetCurrentWebView()));

        // params is a JSON string nested in JSON, escaped once for Java and once for the outer
        // JSON, so the popup receives the text {"id":7}.
        click(popup, api("{\"funId\":\"62\",\"params\":\"{\\\"id\\\":7}\"}"));
        assertTrue(popup.isFinishing());
        // Robolectric does not route results between activities by itself; this feeds the popup's
        // result code and intent to the opener.
        shadowOf(main).receiveResult(started.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        // The callback name comes from the opening call and the params from the closing call,
        // wrapped in single quotes.
        assertEquals("javascript:onClose('{\"id\":7}')", lastUrl(main.GetCurrentWebView()));
    }

    @Test
    public void backFromPopupRefreshesTheOpener() throws Exception {
        ActivityMain main = main();
        click(main, api("{\"funId\":\"54\",\"type\":\"0\",\"url\":\"" + TAB2 + "\"}"));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_POPUP_TYPE_NOHEADER, started.requestCode);
        BaseSetupActivity popup = open(started);
        // A type 0 popup inflates no header, so the header view is absent.
        assertNull(popup.findViewById(R.id.llHeader));

        popup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key leaves the extra "1", which the opener answers with exactly one reload.
        assertEquals("1", shadowOf(popup).getResultIntent().getStringExtra("isRefreshWhenBack"));
        // The result code is given as RESULT_OK here rather than read from the popup.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(popup).getResultIntent());
        assertEquals(1, shadowOf(main.GetCurrentWebView()).getReloadInvocations());
    }

    @Test
    public void closingWithATargetSwitchesTheOpenersTab() throws Exception {
        ActivityMain main = main();
        click(main, api("{\"funId\":\"54\",\"type\":\"0\",\"url\":\"" + TAB2 + "\"}"));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        BaseSetupActivity popup = open(started);
        click(popup, api("{\"funId\":\"62\",\"target\":\"link2\"}"));
        shadowOf(main).receiveResult(started.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        // Child 1 is the second tab, the one saved as link2.
        assertEquals(1, ((ViewFlipper) main.findViewById(R.id.view_pager)).getDisplayedChild());
    }

    @Test
    public void pdfOpensInTheHeaderPopup() throws Exception {
        ActivityMain main = main();
        // Nothing listens on this port in this test; only the intent that was started is checked.
        click(main, api("{\"funId\":\"57\",\"title\":\"文件\",\"url\":\"http://127.0.0.1:18707/a.pdf\"}"));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_POPUP_PDF_TYPE_1, started.requestCode);
        assertEquals(ActivityNavigateWithHeader.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void plainLinkLoadsAsPageAndMalformedCallIsIgnored() throws Exception {
        ActivityMain main = main();
        click(main, api("{\"funId\":\"54\",\"type\":\"0\",\"url\":\"" + TAB1 + "\"}"));
        BaseSetupActivity popup = open(shadowOf(main).getNextStartedActivityForResult());
        // A plain URL is loaded inside the popup rather than opened as a new one.
        click(popup, TAB2);
        assertEquals(TAB2, lastUrl(popup.GetCurrentWebView()));

        // Two malformed payloads: JSON that does not parse, and %zz, which is not a hex escape;
        // neither may finish the popup or change its page.
        click(popup, "api:%7Bnot json");
        click(popup, "api:%zz");
        assertFalse(popup.isFinishing());
        assertEquals(TAB2, lastUrl(popup.GetCurrentWebView()));
    }

    @Test
    public void createLinkAddsTheTokenOnce() {
        assertEquals("http://h/p", MyConst.CreateLink("http://h/p", ""));
        // With a token, a URL with no query gets ?tokenId=, a URL with a query gets &tokenId=, and
        // a URL that already has the token is left as it is.
        assertEquals("http://h/p?tokenId=t", MyConst.CreateLink("http://h/p", "t"));
        assertEquals("http://h/p?a=1&tokenId=t", MyConst.CreateLink("http://h/p?a=1", "t"));
        assertEquals("http://h/p?tokenId=t", MyConst.CreateLink("http://h/p?tokenId=t", "t"));
    }
}
