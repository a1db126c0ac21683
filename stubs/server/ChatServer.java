/*
 * Stand-in for the app's chat server: Apache Vysper, an XMPP server served on Maven Central,
 * with its multi-user chat module ("conference.127.0.0.1"), in memory, on a loopback port.
 * A small launcher only: accounts are given as user/password pairs. Vysper requires STARTTLS: its key is the
 * self-signed one in chat.jks beside this file (for 127.0.0.1, password "chatchat"); a client trusts it by
 * using that file as its trust store (javax.net.ssl.trustStore).
 * Start: see README.md, "Starting each program".
 */
package server;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Conference;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;

public class ChatServer {
	/** the server's address and XMPP domain */
	public static final String HOST = "127.0.0.1";
	/** relative to the project's root, where the tests and the README command run */
	public static final String KEY_STORE = "stubs/server/chat.jks";

	public final XMPPServer xmpp = new XMPPServer(HOST);
	public final Conference conference = new Conference("chat");

	/** accounts: user, password, user, password... */
	public ChatServer(int port, String... accounts) throws Exception {
		MemoryStorageProviderRegistry storage = new MemoryStorageProviderRegistry();
		AccountManagement users = (AccountManagement) storage.retrieve(AccountManagement.class);
		for (int i = 0; i + 1 < accounts.length; i += 2)
			users.addUser(EntityImpl.parse(accounts[i] + "@" + HOST), accounts[i + 1]);
		xmpp.setStorageProviderRegistry(storage);
		xmpp.setTLSCertificateInfo(new File(KEY_STORE), "chatchat");
		xmpp.addEndpoint(new LoopbackEndpoint(port));
		xmpp.start();
		xmpp.addModule(new MUCModule("conference", conference));
	}

	public void stop() {
		xmpp.stop();
	}

	/** Vysper's own TCP endpoint listens on every interface; this one on the loopback address alone. */
	private static class LoopbackEndpoint implements Endpoint {
		private final int port;
		private ServerRuntimeContext context;
		private NioSocketAcceptor acceptor;

		LoopbackEndpoint(int port) {
			this.port = port;
		}

		public void setServerRuntimeContext(ServerRuntimeContext context) {
			this.context = context;
		}

		public void start() throws IOException {
			acceptor = new NioSocketAcceptor();
			acceptor.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
			XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
			handler.setServerRuntimeContext(context);
			acceptor.setHandler(handler);
			acceptor.setReuseAddress(true);
			acceptor.bind(new InetSocketAddress(HOST, port));
		}

		public void stop() {
			acceptor.unbind();
			acceptor.dispose();
		}
	}

	/** args: port user password [user password ...] */
	public static void main(String[] args) throws Exception {
		String[] accounts = new String[args.length - 1];
		System.arraycopy(args, 1, accounts, 0, accounts.length);
		new ChatServer(Integer.parseInt(args[0]), accounts);
		System.out.println("chat server on " + HOST + ":" + args[0]);
	}
}
