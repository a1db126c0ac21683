/*
 * Turns XML status documents fetched over HTTP into a map of PlayStatus values keyed by channel,
 * with key "0" holding the overall state. getChannelStatus reads a "vstatus" element into the
 * vStatus flags and each "status" element into a ChannelStatus stored by its "channel" attribute.
 * These two fields carry the parse result to computeStatusCode and putChannelStates, which map
 * numeric codes to play states. putChannelStates also refills ClientConfig.authTypes from each
 * channel's low media-type bits. readOperatorId fetches a separate document and stores its
 * "operatorid" in ClientConfig.operatorId.
 */
package com.zaldaro;

import android.util.Xml;

import com.http.HttpHelper;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 频道播放状态加载类
 *
 */
public final class ChannelStatusLoader {

    /**
     * Channel attribute to ChannelStatus. It is replaced at the start of each parsed document and
     * set to null on a parse error.
     */
    private Map channelStatuses;
    /**
     * Created at the start of each parsed document, even when no vstatus element follows. It is
     * null after a parse error.
     */
    private StateFlags vStatus;

    /**
     * Precedence is searching (225), then not locked (226), then the first nonzero per-channel
     * code, then kicked (227). Iteration follows HashMap order, so when several channels have
     * errors, which one wins is not fixed.
     */
    private int computeStatusCode() {
        // Needs vStatus to be non-null; getChannelStatus calls this only in that case. Example:
        // not searching, locked, every channel code 0 and kicked set gives 227.
        int errorCode = 0;
        if(vStatus.getSearching()) {
            errorCode = 225;
        } else if (!vStatus.getLocked()) {
            errorCode = 226;
        } else {
            if(channelStatuses != null) {
                // Each channel overwrites errorCode, so after the loop it is nonzero only if the
                // loop stopped on an error.
                for(Iterator it = channelStatuses.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    ChannelStatus status = (ChannelStatus) entry.getValue();
                    errorCode = ChannelStatusLoader.toErrorCode(status);
                    if(errorCode != 0) {
                        break;
                    }
                }
            }
            if(errorCode == 0 && vStatus.getKicked()) {
                errorCode = 227;
            }
        }
        return errorCode;
    }

    /**
     * Only msgtype values 1 to 4 count as error codes. Any other value, including 9, yields 0.
     */
    private static int toErrorCode(ChannelStatus status) {
        int code = status.getMsgType();
        if(code != 1 && code != 3 && code != 2 && code != 4) {
            return 0;
        } else {
            return code;
        }
    }

    /**
     * Needs channelStatuses to be non-null. authTypes is cleared first, so channels missing from
     * this document lose their entry.
     */
    private void putChannelStates(Map stateMap) {
        ClientConfig.authTypes.clear();
        for(Iterator it = channelStatuses.entrySet().iterator(); it.hasNext();){
            Map.Entry entry = (Map.Entry) it.next();
            ChannelStatus status = (ChannelStatus) entry.getValue();
            String serviceId = (String) entry.getKey();
            int errC = toErrorCode(status);
            NBPAuthType authType = NBPAuthType.NONE;
            // mediaTypeLow is the low four bits of mediatype: 1 maps to COMMON, 2 to USER_AUTH,
            // anything else to NONE.
            int mediaTypeLow = status.getMediaTypeLow();
            if(mediaTypeLow == 1) {
                authType = NBPAuthType.COMMON;
            } else if(mediaTypeLow == 2) {
                authType = NBPAuthType.USER_AUTH;
            }
            ClientConfig.authTypes.put(serviceId, authType);

            // Example: msgtype 3 gives NO_SMART_CARD whatever the seqtype is, while msgtype 0 with
            // seqtype 1 gives NORMAL.
            switch (errC) {
                case 0:
                    // msgtype 9 is not an error code and maps to NO_ENTITLE. A seqtype outside 0
                    // to 2 adds no entry for that channel.
                    if(status.getMsgType() == 9) {
                        stateMap.put(serviceId, PlayStatus.NO_ENTITLE);
                    } else {
                        switch (status.getSeqType()) {
                            case 0:
                                stateMap.put(serviceId, PlayStatus.NO_SEGMENTS);
                                break;
                            case 1:
                                stateMap.put(serviceId, PlayStatus.NORMAL);
                                break;
                            case 2:
                                stateMap.put(serviceId, PlayStatus.DATA_BUFFERING);
                                break;
                        }
                    }
                    break;
                case 1:
                case 2:
                    stateMap.put(serviceId, PlayStatus.INCORRECT_SMART_CARD);
                    break;
                case 3:
                    stateMap.put(serviceId, PlayStatus.NO_SMART_CARD);
                    break;
                case 4:
                    stateMap.put(serviceId, PlayStatus.INVALID_OPERATOR);
                    break;
            }
        }
    }

    /**
     * ClientConfig.operatorId is unchanged when no data arrives or no "epg" element appears. It
     * becomes "0" on a parse error or a missing attribute.
     */
    protected static void readOperatorId(String url) {
        byte[] inData = HttpHelper.fetchGet(url, 5000);
        if(inData != null) {
            String operatorId;
            XmlPullParser xpp = Xml.newPullParser();
            ByteArrayInputStream bis = new ByteArrayInputStream(inData);
            try {
                xpp.setInput(bis, "UTF-8");
                int eventType = xpp.getEventType();
                // Every "epg" start tag overwrites the value, so when there are several, the last
                // one wins.
                while(eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if("epg".equals(xpp.getName())) {
                                operatorId = xpp.getAttributeValue(null, "operatorid");
                                if(operatorId == null) {
                                    operatorId = "0";
                                }
                                ClientConfig.operatorId = operatorId;
                            }
                            break;
                    }
                    eventType = xpp.next();
                }
            } catch (Exception e) {
                ClientConfig.operatorId = "0";
            }
        }
    }

    /**
     * Keeps the digits at the start of the trimmed text and stops at the first other character, so
     * " 12ab" gives 12. Null, empty text, a leading non-digit such as "-1", or a value past the
     * int range all end in 0 because parseInt throws and the exception is swallowed.
     */
    private static int parseLeadingInt(String data) {
        int result = 0;
        try {
            if(data != null) {
                char[] array = data.trim().toCharArray();
                StringBuilder sb = new StringBuilder();
                for (char c : array) {
                    if (c >= '0' && c <= '9') {
                        sb.append(c);
                    } else {
                        break;
                    }
                }
                result = Integer.parseInt(sb.toString());
            }
        } catch (Exception e) {
        }
        return result;
    }

    protected final Map getChannelStatus(String url) {
        // When the fetch returns null, both fields keep whatever the previous call left in them.
        byte[] inData = HttpHelper.fetchGet(url, 5000);
        if(inData != null) {
            XmlPullParser xpp = Xml.newPullParser();
            ByteArrayInputStream bis = new ByteArrayInputStream(inData);
            try {
                xpp.setInput(bis, "UTF-8");
                int eventType = xpp.getEventType();
                while(eventType != XmlPullParser.END_DOCUMENT) {

                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            // This is the only place the fields are reset, so values from an
                            // earlier document are dropped only when a new one starts parsing.
                            channelStatuses = new HashMap();
                            vStatus = new StateFlags();
                            break;
                        case XmlPullParser.START_TAG:
                            if("vstatus".equals(xpp.getName())) {
                                // Only the value 1 of locked, kicked or search sets its flag.
                                vStatus.setLocked((parseLeadingInt(xpp.getAttributeValue(xpp.getNamespace(), "locked")) == 1));
                                vStatus.setKicked((parseLeadingInt(xpp.getAttributeValue(xpp.getNamespace(), "kicked")) == 1));
                                vStatus.setSearching((parseLeadingInt(xpp.getAttributeValue(xpp.getNamespace(), "search")) == 1));
                            } else if("status".equals(xpp.getName())) {
                                ChannelStatus status = new ChannelStatus();
                                status.setMsgType(parseLeadingInt(xpp.getAttributeValue(xpp.getNamespace(), "msgtype")));
                                status.setSeqType(parseLeadingInt(xpp.getAttributeValue(xpp.getNamespace(), "seqtype")));
                                int mediaType = parseLeadingInt(xpp.getAttributeValue(xpp.getNamespace(), "mediatype"));
                                // mediatype packs two four-bit fields. For example, 18 gives
                                // mediaTypeHigh 1 and mediaTypeLow 2.
                                status.setMediaTypeHigh(mediaType / 16);
                                status.setMediaTypeLow(mediaType % 16);
                                // A repeated channel value replaces the earlier entry. A missing
                                // attribute stores the entry under a null key.
                                channelStatuses.put(xpp.getAttributeValue(xpp.getNamespace(), "channel"), status);
                            }
                            break;
                    }
                    eventType = xpp.next();
                }
            } catch (Exception e) {
                // Both fields are cleared so that the code below reports NO_SIGNAL.
                channelStatuses = null;
                vStatus = null;
            }
        }

        Map stateMap = new HashMap();
        // Example: a parse error nulls both fields, giving the single entry "0" mapped to
        // NO_SIGNAL.
        if(vStatus == null && channelStatuses == null) {
            stateMap.put("0", PlayStatus.NO_SIGNAL);
        } else {
            if(vStatus != null) {
                int globalErrC = this.computeStatusCode();
                // Every value computeStatusCode can return (0 to 4 and 225 to 227) has a case
                // here, so "0" always gets an entry when vStatus exists.
                switch (globalErrC) {
                    case 0:
                        stateMap.put("0", PlayStatus.NORMAL);
                        break;
                    case 1:
                    case 2:
                        stateMap.put("0", PlayStatus.INCORRECT_SMART_CARD);
                        break;
                    case 3:
                        stateMap.put("0", PlayStatus.NO_SMART_CARD);
                        break;
                    case 4:
                        stateMap.put("0", PlayStatus.INVALID_OPERATOR);
                        break;
                    case 225:
                        stateMap.put("0", PlayStatus.SEARCHING);
                        break;
                    case 226:
                        stateMap.put("0", PlayStatus.NO_SIGNAL);
                        break;
                    case 227:
                        stateMap.put("0", PlayStatus.KICKED);
                        break;
                }
            }
            if(channelStatuses != null) {
                // Per-channel entries are added after the "0" entry.
                putChannelStates(stateMap);
            }
        }
        return stateMap;
    }

}
