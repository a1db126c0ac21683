/*
 * Serves local HTTP requests for playlists, segments and keys from SessionManager. The handler
 * only answers when the Host header starts with 127.0.0.1. It picks the content type from the path
 * suffix, pulls the ids out of the path and attaches the bytes returned by the store. Any other
 * suffix returns without setting a body.
 */
package com.dallalor.client.proxy;

import com.dallalor.stream.SessionManager;
import com.http.Converter;

import java.net.URLDecoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public final class LocalRequestHandler implements HttpRequestHandler {
	
	private SessionManager store;

	public LocalRequestHandler() {
		store = SessionManager.getInstance();
	}

	/**
	 * Passes the four characters after the last slash to Converter.parseLeadingInt and returns 0
	 * when there are fewer than four. For "/00420007.ts", "0042" is the part parsed for the
	 * session.
	 */
	private static int parseSessionId(final String uri) {
		final int start = uri.lastIndexOf('/') + 1;
		if (uri.length() < start + 4) {
			return 0;
		} else {
			return Converter.parseLeadingInt(uri.substring(start, start + 4));
		}
	}

	@Override
	public final void handle(final HttpRequest request, final HttpResponse response, final HttpContext httpContext) {
		if (request.getFirstHeader("Host").getValue().startsWith("127.0.0.1")) {
			// The path is lowercased here, which is why the names used to look up keys and chacha
			// segments are uppercased again below.
			final String requestUri = URLDecoder.decode(request.getRequestLine().getUri()).toLowerCase();
			byte[] segment = null;
			final String contentType;
			if (requestUri.endsWith(".m3u8")) {
				contentType = "application/x-mpegURL";
			} else if (requestUri.endsWith(".ts")) {
				contentType = "video/MP2T";
			} else if (requestUri.endsWith(".key")) {
				contentType = "application/octet-stream";
			} else {
				return;
			}
			if (requestUri.endsWith(".m3u8")) {
				final int sessionId = parseSessionId(requestUri);
				segment = store.renderPlaylist(sessionId).getBytes();
			} else if (requestUri.endsWith(".key")) {
				// substring(1) drops the leading slash, and the whole remaining path, uppercased,
				// becomes the lookup name.
				final int sessionId = Converter.parseLeadingInt(requestUri.substring(1));
				segment = store.getKey(sessionId, requestUri.substring(1).toUpperCase());
			} else if (requestUri.endsWith(".ts")) {
				// The check uses > 0 because position 0 is always the leading slash.
				if (requestUri.indexOf("chacha") > 0) {
					final int sessionId = Converter.parseLeadingInt(requestUri.substring(1));
					segment = store.fetchChachaSegment(sessionId, requestUri.substring(1).toUpperCase());
				} else {
					final int sessionId = parseSessionId(requestUri);
					final int separatorPos = requestUri.lastIndexOf('/');
					final int segmentId;
					if (requestUri.length() < separatorPos + 1 + 4) {
						segmentId = 0;
					} else {
						// The segment id is parsed from the text after the four session
						// characters; for "/00420007.ts" that is "0007.ts".
						segmentId = Converter.parseLeadingInt(requestUri.substring(separatorPos + 1 + 4));
					}
					segment = store.getSegment(sessionId, segmentId);
				}
			}
			// The same no-cache headers are sent for every content type.
			ByteArrayEntity body = new ByteArrayEntity(segment);
			response.setHeader("Cache-Control", "no-cache");
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Content-Type", contentType);
			response.setEntity(body);
		}
	}
}
