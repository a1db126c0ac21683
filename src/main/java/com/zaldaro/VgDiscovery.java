/*
 * Asks a remote discovery service for the VG address: discover posts a small binary request and
 * parseResponse reads the XML reply. An item may carry the VG's IP, port and MAC directly, or may
 * point to another URL. In that case the same request is posted there and that reply is parsed
 * recursively. The last matching item wins, and null is returned when none arrives.
 */
package com.zaldaro;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.http.Converter;
import com.http.DataBuffer;
import com.http.HttpHelper;

/**
 * This class is used to discover the VG IP address and port through a remote
 * discovery service.
 */
public final class VgDiscovery {
	private NBPVGInfo vgInfo = null;
	private byte[] response;
	private DataBuffer requestWriter;
	private Float latitude;
	private Float longitude;
	private int timeout;

	private void parseResponse(byte[] data) {
		if (data == null) {
			return;
		}

		InputStream stream = new ByteArrayInputStream(data);
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(stream, "UTF-8");
			int type = parser.getEventType();
			while (XmlPullParser.END_DOCUMENT != type) {
				String tag = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("item".equals(tag)) {
						// Any exception, including a missing type attribute, ends parsing silently
						// and keeps whatever vgInfo was already set.
						if (parser.getAttributeValue(null, "type").equals("")) {
							vgInfo = new NBPVGInfo();
							vgInfo.setIPAddr(parser.getAttributeValue(null, ""));
							vgInfo.setPort(Converter.parseLeadingInt(parser.getAttributeValue(null, "port")));
							vgInfo.setMACAddr(parser.getAttributeValue(null, "mac"));
						} else if (parser.getAttributeValue(null, "type")
								.equals("")) {
							// the response points to another URL to query
							response = null;
							// The follow-up request reuses the same request bytes and the timeout
							// field, and its reply may itself redirect again.
							response = HttpHelper.fetchPost(
									parser.getAttributeValue(null, "url"),
									requestWriter.toByteArray(), timeout);
							this.parseResponse(response);
						}
					}
					break;
				}
				type = parser.next();
			}
		} catch (Exception ex) {
		}
	}

	protected NBPVGInfo discover() {
		latitude = 0F;
		longitude = 0F;

		// Request layout: one byte, one short, then latitude and longitude converted by
		// Converter.floatToBytes, with both coordinates fixed at 0.
		requestWriter = new DataBuffer();
		requestWriter.writeByte((byte) (0x01 & 0xFF));
		requestWriter.writeShort((short) (0x0008 & 0xFFFF));
		requestWriter.writeBytes(Converter.floatToBytes(latitude.floatValue()));
		requestWriter.writeBytes(Converter.floatToBytes(longitude.floatValue()));
		response = HttpHelper.fetchPost("http://d2.vg-host.example/vg-discovery", requestWriter.toByteArray(), 3000);
		this.parseResponse(response);

		return vgInfo;
	}

}
