/*
 * Tests image upload and sharing in ActivityMain. photoTaken writes a real image to the temporary
 * photo path, fills the UploadImageObject singleton, and replays the camera result. The upload
 * tests then follow the next started activity (preview or crop), replay its result, and wait until
 * the page gets a javascript:onUpload call carrying the address the local backend assigned. The
 * share test clicks the first three rows of the share menu, and for the last two rounds swaps
 * ActivityMain.wxApi for an IWXAPI that records requests.
 */
package com.zalrivex.app.activity;

import static com.zalrivex.app.activity.ActivityMainTest.TAB1;
import static com.zalrivex.app.activity.ActivityMainTest.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.zalrivex.app.bean.Constants;
import com.zalrivex.app.bean.ShareObject;
import com.zalrivex.app.bean.UploadImageObject;
import com.zalrivex.app.helper.MyConst;
import com.zalrivex.o2o.community.gd.custom.AppTestRunner;
import com.zalrivex.o2o.community.gd.custom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class UploadAndShareTest extends ShellTest {

    private ActivityMain photoTaken(int isCut) throws Exception {
        installDatabase(TAB1);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        UploadImageObject upload = UploadImageObject.Instance;
        upload.picPath = MyConst.GetLocalPath(app, MyConst.TempPath, "photo.jpg");
        new File(upload.picPath).getParentFile().mkdirs();
        // Any real image will do as the photo; the splash asset gives a file of known, non-zero
        // length.
        MyConst.copyFile(app.getAssets().open("zalrivex/splash/splash.png"), new FileOutputStream(upload.picPath));
        // 0 leads to the preview screen and 1 to the crop screen, as the two tests below check.
        upload.isCut = isCut;
        // The same port as WebBackend.PORT and its POST /upload handler.
        upload.httpUrl = "http://127.0.0.1:18707/upload";
        upload.callback = "onUpload";
        // The data is null because the photo is already at picPath.
        main.onActivityResult(Constants.REQUEST_ASK_CAMERA, Activity.RESULT_OK, null);
        return main;
    }

    @Test
    public void cameraPhotoIsPreviewedUploadedAndItsAddressSentToThePage() throws Exception {
        startBackend();
        ActivityMain main = photoTaken(0);
        ShadowActivity.IntentForResult preview = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_ASK_IMAGEPREVIEW, preview.requestCode);
        assertEquals(ActivityImagePreview.class.getName(), preview.intent.getComponent().getClassName());

        main.onActivityResult(Constants.REQUEST_ASK_IMAGEPREVIEW, Activity.RESULT_OK, null);
        // The upload runs off the main thread, so the test polls until the page call appears.
        waitFor(() -> lastUrl(main.GetCurrentWebView()).startsWith("javascript:onUpload("));
        String address = UploadImageObject.Instance.resultForUploadImage;
        assertEquals("javascript:onUpload('" + address + "')", lastUrl(main.GetCurrentWebView()));
        // The backend answers .../uploads/<millis>_<name>; the text after the last '/' is the
        // stored file's name under backendRoot/uploads.
        File stored = new File(backendRoot, "uploads/" + address.substring(address.lastIndexOf('/') + 1));
        // Equal lengths show that the whole file reached the backend, none of it cut at the
        // multipart boundary.
        assertEquals(new File(UploadImageObject.Instance.picPath).length(), stored.length());
    }

    @Test
    public void photoToCutGoesToCropAndACropWithoutBitmapUploadsThePhoto() throws Exception {
        startBackend();
        ActivityMain main = photoTaken(1);
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_ASK_CROP, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());

        long photo = new File(UploadImageObject.Instance.picPath).length();
        // An empty Intent carries no cropped bitmap, so the original photo is uploaded and its
        // file stays the same length.
        main.onActivityResult(Constants.REQUEST_ASK_CROP, Activity.RESULT_OK, new Intent());
        waitFor(() -> lastUrl(main.GetCurrentWebView()).startsWith("javascript:onUpload("));
        // Guards against an empty photo, which would make the length check meaningless.
        assertTrue(photo > 0);
        assertEquals(photo, new File(UploadImageObject.Instance.picPath).length());
    }

    private static void share(ActivityMain main, ShareObject so, int item) {
        main.ShowShareDialog(so);
        assertTrue(main.menuWindow.isShowing());
        ListView items = (ListView) main.menuWindow.getContentView();
        // getView builds the row that performItemClick passes along with the position and id.
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        // The menu is dismissed by a posted task, so the looper is idled before checking.
        shadowOf(main.getMainLooper()).idle();
        assertFalse(main.menuWindow.isShowing());
    }

    @Test
    public void shareGoesToQqOrToWeChatsChatOrMoments() throws Exception {
        installDatabase(TAB1);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ShareObject so = new ShareObject();
        so.ShareUrl = TAB1;
        so.ShareContent = "看看";
        share(main, so, 0);
        // With no client present, row 0 ends in this toast.
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        share(main, so, 1);
        // With the default wxApi, row 1 reports that the client is missing and sends nothing.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        final List<BaseReq> sent = new ArrayList<BaseReq>();
        // A static field, so this recording API also serves every later share in this test.
        ActivityMain.wxApi = new IWXAPI() {
            public boolean registerApp(String appId) {
                return true;
            }

            public boolean isWXAppInstalled() {
                return true;
            }

            public boolean sendReq(BaseReq req) {
                // List.add returns true, so each send reports success.
                return sent.add(req);
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
        share(main, so, 1);
        share(main, so, 2);
        assertEquals(2, sent.size());
        for (int i = 0; i < 2; i++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(i);
            // Request 0 comes from row 1 (chat) and request 1 from row 2 (timeline).
            assertEquals(i == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals(TAB1, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            // The title comes from a string resource and the description from ShareContent.
            assertEquals(main.getString(R.string.QQShare_Title), req.message.title);
            assertEquals("看看", req.message.description);
        }
    }
}
