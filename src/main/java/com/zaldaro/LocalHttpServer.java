/*
 * Thread that listens on a local port and hands each accepted connection to a new ProxyThread. The
 * accept loop runs until stopServer clears the running flag. Because accept times out every five
 * seconds, a stop takes effect within about that long even when no client connects.
 */
package com.zaldaro;

import android.content.Context;

import com.dallalor.client.proxy.ProxyThread;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

final class LocalHttpServer extends Thread {
	private int port;
	/**
	 * Volatile so that a stop from another thread is seen by the accept loop; it becomes true only
	 * after the socket is bound, so isRunning stays false if binding fails.
	 */
	private volatile boolean running = false;
	private Context context;

	public LocalHttpServer(Context context, String name, int port) {
		this.context = context;
		setName(name);
		this.port = port;
	}

	public final void stopServer() {
		running = false;
	}

	public final boolean isRunning() {
		return running;
	}

	@Override
	public final void run() {
		super.run();

		Socket request = null;
		ServerSocket listener = null;

		try {
			listener = new ServerSocket(this.port);
			listener.setReuseAddress(true);
			listener.setSoTimeout(5000); // 5 second
			running = true;
			while (running) {
				try {
					request = listener.accept();
					if (request != null) {
						new ProxyThread(context, request, "").start();
					}
				} catch (SocketTimeoutException ste) {
					// A timeout is the normal idle case and only returns to the running check.
					continue;
				} catch (InterruptedIOException iioe) {
					iioe.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			listener.close();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (request != null) {
					request.close();
				}
				listener.close();
			} catch (Exception closeError) {
				closeError.printStackTrace();
			}
		}
	}

}
