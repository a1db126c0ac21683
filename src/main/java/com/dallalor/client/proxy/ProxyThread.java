/*
 * Serves one accepted socket with a single HTTP exchange on its own thread. The constructor builds
 * an HttpService with date, server, content and connection-control response interceptors, plus a
 * registry that routes every path to a LocalRequestHandler. run binds the socket, handles one
 * request and always closes the connection, so the constructor has to finish setting up
 * httpService before the thread starts.
 */
package com.dallalor.client.proxy;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public final class ProxyThread extends Thread {
	private Context context = null;
	public HttpService httpService = null;
	private BasicHttpContext httpContext = null;
	private HttpRequestHandlerRegistry handlerRegistry = null;
	Socket socket = null;
	public BasicHttpProcessor processor;

	@Override
	public final void run() {
		DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
		try {
			final BasicHttpParams params = new BasicHttpParams();
			// Both the connect and read timeouts are 5000 ms, so a client that sends nothing for
			// that long makes handleRequest throw, and the exception is printed.
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			conn.bind(socket, params);
			// Handles exactly one request; the connection is closed afterwards even if the reuse
			// strategy would keep it alive.
			httpService.handleRequest(conn, this.httpContext);
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final HttpException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing in finally releases the socket even when binding or handling throws.
				conn.close();
			} catch (final IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	public ProxyThread(final Context c, final Socket s, final String name) {
		context = c;
		socket = s;
		this.setName(name);
		processor = new BasicHttpProcessor();
		httpContext = new BasicHttpContext();
		processor.addInterceptor(new ResponseDate());
        processor.addInterceptor(new ResponseServer());
        // ResponseContent sets Content-Length and related headers from the entity that the handler
        // attached.
        processor.addInterceptor(new ResponseContent());
        processor.addInterceptor(new ResponseConnControl());
        httpService = new HttpService(
                processor,
                new DefaultConnectionReuseStrategy(),
                new DefaultHttpResponseFactory());
        handlerRegistry = new HttpRequestHandlerRegistry();
        // The "*" pattern sends every path to one handler, which does its own routing by suffix.
        handlerRegistry.register("*", new LocalRequestHandler());
        httpService.setHandlerResolver(handlerRegistry);
	}
}
