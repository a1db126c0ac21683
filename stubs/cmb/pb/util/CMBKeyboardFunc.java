// Plain stand-in for the CMB pay keyboard SDK (a pay service is not rebuilt): it takes no URL, so every link
// goes on to the app's own handling.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {
    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView view, String url) {
        return false;
    }
}
