/*
 * Downloads an XML channel list and turns each item element into an NBPChannelInfo, returning the
 * list or null if the fetch, parser setup or parsing fails. Before parsing it clears
 * ClientConfig.playUrls, fetches channel status and reads the operator id. While parsing it
 * refills playUrls with one service-id-to-play-URL entry per item and looks up each item's auth
 * type in ClientConfig.authTypes.
 */
package com.zaldaro;

import android.util.Xml;

import com.http.HttpHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class is used to get channel list.
 */
public final class ChannelListLoader {
	/**
	 * Holds the list built by the latest parse; it is created anew on the START_DOCUMENT event, so
	 * each successful call returns a fresh list.
	 */
	private List channels;

	protected ChannelListLoader() {
	}

	protected final List loadChannels(String url) {
		ClientConfig.playUrls.clear();

		ChannelStatusLoader channelStatusLoader = new ChannelStatusLoader();
		channelStatusLoader.getChannelStatus(ClientConfig.getStatusUrl());

		ChannelStatusLoader.readOperatorId(ClientConfig.getBaseUrlRoot());

		byte[] xmlData = HttpHelper.fetchGet(url, 5000);
		if (xmlData == null) {
			return null;
		}
		
		InputStream stream = new ByteArrayInputStream(xmlData);

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(stream, "UTF-8");
		} catch (XmlPullParserException ex) {
			return null;
		}
		try {
			int type = parser.getEventType();
			String tag;
			NBPChannelInfo channel = null;
			while (XmlPullParser.END_DOCUMENT != type) {
				tag = parser.getName();
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					channels = new ArrayList();
					break;
				case XmlPullParser.START_TAG:
					// Attribute names are matched case-insensitively, and both serviceid and title
					// set the service id and auth type, so whichever of them comes later in the
					// element wins.
					if ("item".equalsIgnoreCase(tag)) {
						channel = new NBPChannelInfo();
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							if (parser.getAttributeName(i).equalsIgnoreCase(
									"cover")) {
								channel.setLogoUrl(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i)
									.equalsIgnoreCase("link")) {
								channel.setPlayUrl(parser.getAttributeValue(i));
							} else if (parser.getAttributeName(i)
									.equalsIgnoreCase("serviceid")
									|| parser.getAttributeName(i)
											.equalsIgnoreCase("title")) {
								String serviceId = parser.getAttributeValue(i);
								channel.setServiceID(serviceId);
								NBPAuthType authType = (NBPAuthType) ClientConfig.authTypes.get(serviceId);
								// An id with no entry in authTypes gets NBPAuthType.NONE rather
								// than null.
								if (authType == null) {
									authType = NBPAuthType.NONE;
								}
								channel.setAuthType(authType);
							} else if (parser.getAttributeName(i)
									.equalsIgnoreCase("servicename")) {
								channel.setServiceName(parser.getAttributeValue(i));
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("item".equalsIgnoreCase(tag)) {
						// Each closing item tag registers the channel under its service id, so a
						// duplicate id replaces the earlier play URL in the map while both
						// channels stay in the list.
						ClientConfig.playUrls.put(channel.getServiceID(), channel.getPlayUrl());
						channels.add(channel);
						channel = null;
					}
					break;
				}
				type = parser.next();
			}
			return channels;
		} catch (Exception ex) {
		}
		return null;
	}

}
