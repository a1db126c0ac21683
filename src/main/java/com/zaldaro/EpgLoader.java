/*
 * Fetches a channel's programme guide as XML and turns it into a list of NBPEPGInfo records.
 * loadEpg builds a URL from ClientConfig.getBaseUrl and the service id. If parsing yields null, it
 * tries once more at a fallback URL built from ClientConfig.operatorId as it stands at call time.
 * parseEpg walks the XML and keeps only the program elements that sit inside a dated programs
 * element.
 */
package com.zaldaro;

import android.util.Xml;

import com.http.HttpHelper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * EPG加载类
 *
 */
public final class EpgLoader {

    /**
     * 加载单个频道EPG,主地址失败时改用备用地址
     */
    protected static List loadEpg(String serviceId) {
        String epgUrl = ClientConfig.getBaseUrl() + "/epg/" + serviceId + ".xml";
        List epgList = EpgLoader.parseEpg(HttpHelper.fetchGet(epgUrl, 5000));
        // Null means either no data or a parse error. An empty list, from a document with no
        // complete program, does not trigger the fallback.
        if(epgList == null) {
            // The fallback path includes ClientConfig.operatorId, which readOperatorId sets
            // from the "operatorid" attribute, or to "0".
            epgUrl = "http://epg.example/epg/" + ClientConfig.operatorId + "/" + serviceId + ".xml";
            epgList = EpgLoader.parseEpg(HttpHelper.fetchGet(epgUrl, 5000));
        }
        return epgList;
    }

    /**
     * Returns null for missing input or on any exception; otherwise it returns a list, which may
     * be empty. Each record takes its date from the enclosing programs element.
     */
    private static List parseEpg(byte[] inData) {
        List epgList = null;
        if(inData != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(inData);
            XmlPullParser xpp = Xml.newPullParser();
            try {
                xpp.setInput(bis, "UTF-8");
                int eventType = xpp.getEventType();
                String epgDate = null;
                String startTime = null;
                String endTime = null;
                String progName = null;
                while(eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            epgList = new ArrayList();
                            break;
                        case XmlPullParser.START_TAG:
                            if("programs".equals(xpp.getName())) {
                                epgDate = xpp.getAttributeValue(xpp.getNamespace(), "date");
                            }

                            if(epgDate != null && "program".equals(xpp.getName())) {
                                startTime = xpp.getAttributeValue(xpp.getNamespace(), "starttime");
                                endTime = xpp.getAttributeValue(xpp.getNamespace(), "endtime");
                                progName = xpp.getAttributeValue(xpp.getNamespace(), "title");
                                // Drops the seconds from times of the form H:MM:SS, so "20:30:00"
                                // becomes "20:30" while "20:30" stays as it is.
                                if(startTime.matches("^(\\d+):(\\d{1,2}):(\\d{1,2})$")) {
                                    startTime = startTime.substring(0, startTime.lastIndexOf(":"));
                                }
                                if(endTime != null && endTime.matches("^(\\d+):(\\d{1,2}):(\\d{1,2})$")) {
                                    endTime = endTime.substring(0, endTime.lastIndexOf(":"));
                                }
                            }

                            break;
                        case XmlPullParser.END_TAG:
                            // A record is built at the closing program tag from the attributes
                            // read at its start tag. A program without a title is skipped.
                            if("program".equals(xpp.getName()) && epgDate != null && startTime != null && progName != null) {
                                NBPEPGInfo epgInfo = new NBPEPGInfo();
                                epgInfo.setDate(epgDate);
                                epgInfo.setProgramName(progName);
                                epgInfo.setStartTime(startTime);
                                epgInfo.setEndTime(endTime);
                                epgList.add(epgInfo);
                            }
                            if("programs".equals(xpp.getName())) {
                                // Clearing the date here stops program elements outside any
                                // programs block from being recorded.
                                epgDate = null;
                            }
                            break;
                    }
                    eventType = xpp.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                epgList = null;
            }
        }
        return epgList;
    }

}
