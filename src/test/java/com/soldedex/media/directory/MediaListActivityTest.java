/*
 * Fills emulated shared storage with a mix of files, opens MediaListActivity and checks which
 * entries it lists. Tapping an entry must start Player with the file's title and path. The started
 * Player is then run, and its title and latest toast are checked.
 */
package com.soldedex.media.directory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import com.soldedex.player.Player;
import com.zalrivex.o2o.community.gd.custom.AppTestRunner;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MediaListActivityTest {
	@Test
	public void listsTheVideosOnSharedStorageAndOpensTheTappedOne() throws Exception {
		// The read permission is granted before the activity starts, since the listing is built
		// during setup.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		File storage = Environment.getExternalStorageDirectory();
		File movies = new File(storage, "Movies");
		movies.mkdirs();
		// The fixtures test the filter. b.MKV sits in a subfolder and has an upper-case extension.
		// notes.txt is not a video. .hidden.mp4 starts with a dot. Only b.MKV and a.mp4 should be
		// listed, hence the count of 2.
		new File(movies, "b.MKV").createNewFile();
		new File(storage, "a.mp4").createNewFile();
		new File(storage, "notes.txt").createNewFile();
		new File(storage, ".hidden.mp4").createNewFile();

		MediaListActivity activity = Robolectric.setupActivity(MediaListActivity.class);
		ListView list = (ListView) activity.findViewById(org.libsdl.app.R.id.medialist);
		assertEquals(2, list.getAdapter().getCount());
		// b.MKV is listed first, so position 1 in the click below is a.mp4.
		assertEquals("b.MKV", ((MediaFile) list.getAdapter().getItem(0)).getName());

		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Player.class.getName(), intent.getComponent().getClassName());
		assertEquals("a.mp4", intent.getStringExtra("title"));
		assertEquals(new File(storage, "a.mp4").getPath(), intent.getStringExtra("path"));

		// Player is built from the very intent the list produced, so its title comes from the
		// "title" extra.
		Player player = Robolectric.buildActivity(Player.class, intent).setup().get();
		assertEquals("a.mp4", player.getTitle().toString());
		// Only the exact text of the most recent toast is checked.
		assertEquals("播放器使用时间已过期", ShadowToast.getTextOfLatestToast());
	}
}
