// Stand-in (plain) for ijkplayer's debug log: writes to android.util.Log.
package tv.danmaku.ijk.media.player.pragma;

import android.util.Log;

public class DebugLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void dfmt(String tag, String fmt, Object... args) {
		Log.d(tag, String.format(fmt, args));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
