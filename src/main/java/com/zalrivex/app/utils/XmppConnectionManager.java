/*
 * Keeps at most one logged-in XMPP connection and creates group-chat rooms on it. login and logout
 * are synchronized and replace or clear the volatile field. createRoom reads the field once into a
 * local and runs without the lock. A room can only be made after a successful login.
 */
package com.zalrivex.app.utils;

import java.net.InetAddress;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChat.MucCreateConfigFormHandle;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import android.content.Context;
import android.util.Log;

/** The chat connection: the server is the one the config stored (IMAddress, IMPort). */
public class XmppConnectionManager {
	private static XmppConnectionManager instance;
	private volatile XMPPTCPConnection connection;

	/**
	 * Synchronized, so two threads racing on the first call still get one shared instance.
	 */
	public static synchronized XmppConnectionManager getInstance() {
		if (instance == null)
			instance = new XmppConnectionManager();
		return instance;
	}

	/** Connects and logs in; false when the server is unreachable or refuses the account. */
	public synchronized boolean login(Context context, String user, String password) {
		// The old connection is dropped first, so a failed login leaves no connection rather than
		// the previous one.
		logout();
		String host = PreferenceUtils.getString(context, "IMAddress", "");
		// Port 5222 is used when no IMPort has been stored; an unset IMAddress gives an empty
		// host, which fails inside the try and returns false.
		int port = PreferenceUtils.getInt(context, "IMPort", 5222);
		XMPPTCPConnection conn = null;
		try {
			conn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(host)
					.setHostAddress(InetAddress.getByName(host))
					.setPort(port)
					.setUsernameAndPassword(user, password)
					.build());
			conn.connect().login();
			// The field is set only after login succeeds, so other callers never see a connection
			// that is connected but unauthenticated.
			connection = conn;
			Log.i("zalrivex", "IM login: " + user);
			return true;
		} catch (Exception e) {
			Log.e("zalrivex", "IM login failed: " + user + ": " + e);
			// A connection that connected but then failed to log in was never stored, so it is
			// closed here.
			if (conn != null)
				conn.disconnect();
			return false;
		}
	}

	public synchronized void logout() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	/** Creates (or joins) the room name@conference.<server>, with that password when the server asks for the configuration, and sets its subject. */
	public boolean createRoom(String name, String password, String theme) {
		XMPPTCPConnection conn = connection;
		if (conn == null || !conn.isAuthenticated())
			return false;
		try {
			MultiUserChat muc = MultiUserChatManager.getInstanceFor(conn).getMultiUserChat(
					JidCreate.entityBareFrom(name + "@conference." + conn.getXMPPServiceDomain()));
			// The nickname is the logged-in user's localpart. A non-null handle means the room was
			// newly created, so the password is only set on new rooms.
			MucCreateConfigFormHandle handle = muc.createOrJoin(Resourcepart.from(conn.getUser().getLocalpart().toString()));
			if (handle != null)
				handle.getConfigFormManager().setAndEnablePassword(password).submitConfigurationForm();
			muc.changeSubject(theme);
			return true;
		} catch (Exception e) {
			Log.e("zalrivex", "create room failed: " + name + ": " + e);
			return false;
		}
	}
}
