/*
 * Parses an XML string with an XML pull parser into a list of VCardBean objects, one per vCard
 * element. Each NICKNAME start tag creates a new bean and sets its name, the sex, exp, signature,
 * avatarUrl and level tags fill fields on that bean, and the closing vCard tag appends it to the
 * list. Parse and I/O errors are printed, and whatever list exists at that point is returned. Pull
 * is a static shortcut that returns only the first parsed bean.
 */
package com.galsadex.android.me.utils.publics;

import com.galsadex.android.me.bean.VCardBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullUtils {
    public List<VCardBean> PullParseXML(String xmlStr) {

        // Stays null until the START_DOCUMENT event, so an exception thrown before that event
        // makes the method return null; a later exception returns the beans completed so far.
        List<VCardBean> vCardBeans = null;
        VCardBean vCardBean = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            // The string's bytes are wrapped in a stream that the parser decodes as UTF-8; xmlStr
            // must not be null, because getBytes would throw NullPointerException outside every
            // catch here.
            xmlPullParser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    String nodeName = xmlPullParser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            vCardBeans = new ArrayList<VCardBean>();
                            break;
                        case XmlPullParser.START_TAG:
                            // Only NICKNAME creates a bean, so within each vCard it must come
                            // before the other tags. Those setters run on the current bean, which
                            // is null before the first NICKNAME and after each closing vCard, and
                            // the resulting NullPointerException is not caught here. nextText
                            // reads the element's text and leaves the parser on its end tag.
                            if ("NICKNAME".equals(nodeName)) {
                                vCardBean = new VCardBean();
                                vCardBean.setname(xmlPullParser.nextText());
                            } else if ("sex".equals(nodeName)) {
                                vCardBean.setSex(xmlPullParser.nextText());
                            } else if ("exp".equals(nodeName)) {
                                vCardBean.setExp(xmlPullParser.nextText());
                            } else if ("signature".equals(nodeName)) {
                                vCardBean.setSignature(xmlPullParser.nextText());
                            } else if ("avatarUrl".equals(nodeName)) {
                                vCardBean.setAvatarUrl(xmlPullParser.nextText());
                            } else if ("level".equals(nodeName)) {
                                vCardBean.setLevel(xmlPullParser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // Closing vCard appends the current bean and clears it, so each vCard
                            // yields one entry, and a vCard without NICKNAME appends null.
                            // Example: two vCards with NICKNAME a and b give a list of two beans,
                            // a then b.
                            if ("vCard".equals(nodeName)) {
                                vCardBeans.add(vCardBean);
                                vCardBean = null;
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = xmlPullParser.next();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return vCardBeans;
                } catch (IOException e) {
                    e.printStackTrace();
                    return vCardBeans;
                }

            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return vCardBeans;
        }
        return vCardBeans;
    }

    /**
     * Returns the first parsed vCard, or null when parsing produced no list or an empty one; any
     * further vCards are dropped.
     */
    public static VCardBean Pull(String xml) {
        PullUtils utils = new PullUtils();
        List<VCardBean> data = utils.PullParseXML(xml);
        if (data == null || data.isEmpty()) {
            return null;
        } else return data.get(0);
    }
}
