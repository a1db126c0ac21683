/*
 * Runs ChatService against a local XMPP server (ChatServer) and checks login, room creation from
 * MultiUserChatActivity and logout. setUp picks a free port and makes the JVM trust the server's
 * key store. It then starts the server with one account and stores the address and port in the
 * preferences the client reads. login starts the service the way the app does, through
 * MyConst.startLoginIM, then builds the started intent into a real service. sessions() and
 * subjectOf() read the server's state directly, and waitFor polls because login and room setup
 * happen on other threads.
 */
package com.zalrivex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.util.Log;

import com.zalrivex.app.helper.MyConst;
import com.zalrivex.app.service.ChatService;
import com.zalrivex.app.utils.PreferenceUtils;
import com.zalrivex.o2o.community.gd.custom.AppTestRunner;
import com.zalrivex.o2o.community.gd.custom.R;

import java.net.ServerSocket;

import org.apache.vysper.xml.fragment.Renderer;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Room;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceRegistry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.ChatServer;

// with Robolectric's Conscrypt as the client's TLS provider the handshake with the stand-in (Vysper 0.7 on MINA 2.0)
// never gets going; the JDK's provider works
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(AppTestRunner.class)
public class MultiUserChatActivityTest {
	private ChatServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		int port;
		// The port is found by binding port 0 and closing the socket at once; the chat server then
		// binds that number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The client's TLS handshake only succeeds if the JVM trusts the server's key store.
		System.setProperty("javax.net.ssl.trustStore", ChatServer.KEY_STORE);
		server = new ChatServer(port, "u_alice", "u_alice");
		app = RuntimeEnvironment.getApplication();
		// as ActivitySplash stores them from the config
		PreferenceUtils.putString(app, "IMAddress", "127.0.0.1");
		PreferenceUtils.putInt(app, "IMPort", port);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ServiceController<ChatService> login(String user, String password) {
		MyConst.startLoginIM(app, user, password);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ChatService.class.getName(), started.getComponent().getClassName());
		// onStartCommand runs with flags 0 and start id 1, which is where the login is made.
		return Robolectric.buildService(ChatService.class, started).create().startCommand(0, 1);
	}

	/** u_alice's resources that are online on the server */
	private int sessions() {
		ResourceRegistry registry = server.xmpp.getServerRuntimeContext().getResourceRegistry();
		Entity alice = EntityImpl.parseUnchecked("u_alice@127.0.0.1");
		// Gives 0 when the account has no session; otherwise counts its available resources.
		return registry.getSessions(alice).isEmpty() ? 0 : registry.getAvailableResources(alice).size();
	}

	/** the room's history as the server would send it to its occupant */
	private static String subjectOf(Room room) {
		StringBuilder out = new StringBuilder();
		// Takes the first occupant, so the room must have at least one; the history stanzas are
		// rendered as XML so a subject element can be searched as text.
		for (Stanza s : room.getHistory().createStanzas(room.getOccupants().iterator().next(), true, null))
			out.append(new Renderer(s).getComplete());
		return out.toString();
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times, 50 ms apart, about 10 s; it returns quietly on timeout, so each
		// caller asserts the condition afterwards.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
	}

	private String submit(MultiUserChatActivity activity, String name, String theme) {
		((EditText) activity.findViewById(R.id.et_name)).setText(name);
		((EditText) activity.findViewById(R.id.et_theme)).setText(theme);
		activity.findViewById(R.id.btn_submit).performClick();
		// Gives the text of the latest toast, which is how the activity reports the outcome.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loggedInUserCreatesRoomWithSubjectAndStopLogsOut() throws Exception {
		ServiceController<ChatService> service = login("u_alice", "u_alice");
		waitFor(() -> sessions() == 1);
		assertEquals(1, sessions());

		MultiUserChatActivity activity = Robolectric.setupActivity(MultiUserChatActivity.class);
		assertEquals("创建成功", submit(activity, "room1", "周末聚会"));
		Room room = server.conference.findRoom(EntityImpl.parse("room1@conference.127.0.0.1"));
		assertNotNull(room);
		waitFor(() -> subjectOf(room).contains("<subject>周末聚会</subject>"));
		assertTrue(subjectOf(room).contains("<subject>周末聚会</subject>"));

		// Destroying the service logs out; once the session count is 0, creating another room
		// fails.
		service.destroy();
		waitFor(() -> sessions() == 0);
		assertEquals(0, sessions());
		assertEquals("创建失败", submit(activity, "room2", "主题"));
	}

	@Test
	public void wrongPasswordIsRefusedAndLoggedAndRoomFails() throws Exception {
		login("u_alice", "wrong");
		// A refused login is logged at ERROR under the tag zalrivex with the user name, and leaves
		// no session on the server.
		waitFor(() -> !ShadowLog.getLogsForTag("zalrivex").isEmpty());
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("zalrivex").get(0);
		assertEquals(Log.ERROR, item.type);
		assertTrue(item.msg.startsWith("IM login failed: u_alice"));
		assertEquals(0, sessions());

		MultiUserChatActivity activity = Robolectric.setupActivity(MultiUserChatActivity.class);
		assertEquals("创建失败", submit(activity, "room3", "主题"));
		// A failed creation leaves no room on the server.
		assertNull(server.conference.findRoom(EntityImpl.parse("room3@conference.127.0.0.1")));
	}

	@Test
	public void emptyFieldIsRefusedAndBackCloses() {
		MultiUserChatActivity activity = Robolectric.setupActivity(MultiUserChatActivity.class);
		// A theme made only of a space is refused with a toast, and the activity stays open.
		assertEquals("输入有误", submit(activity, "room4", " "));
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.tv_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
