package com.dallalor.client.key;

import com.http.HttpHelper;

final class KeyFetchTask implements Runnable {
	final AsyncKeyRequest owner;

	KeyFetchTask(final AsyncKeyRequest parent) {
		owner = parent;
	}

	@Override
	public final void run() {
		final StringBuilder builder = new StringBuilder("http://");
		builder.append(owner.host).append(":").append(owner.port);
		builder.append("/getkey");
		final byte[] response = HttpHelper.fetchPost(builder.toString(), owner.payload, 1000 * 30 + 3000);
		owner.onResponse(response);
	}
}
