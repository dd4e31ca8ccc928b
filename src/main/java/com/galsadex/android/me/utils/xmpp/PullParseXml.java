/*
 * Reads profile XML with an XmlPullParser and turns each vCard element into one Xml entry. The
 * NICKNAME, sex, exp, signature, avatarUrl and level elements have their text copied into the
 * entry being built. That entry is created at the first of these tags, added to the list when the
 * vCard end tag is reached, and then reset. Pull wraps this and returns only the first entry.
 */
package com.galsadex.android.me.utils.xmpp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析xml数据
 */
public class PullParseXml {

    //PULL解析传过来的xml字段
    public List<Xml> PullParseXML(String xml){
        Xml student = null;
        // The list stays null until the START_DOCUMENT event creates it, so an error before that
        // point makes the method return null.
        List<Xml>list=null;

        // Only XmlPullParserException is caught out here, so a null xml throws
        // NullPointerException from getBytes straight to the caller.
        try {
            //创建XMLPullParserFactory
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            //创建PullParse解析器
            XmlPullParser parser = factory.newPullParser();
            //传递解析的文件内容到解析器中
            parser.setInput(new ByteArrayInputStream(xml.getBytes()),"UTF-8");
            //返回当前事件类型
            int type=0;
            type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT){
                String nodename = null;
                try {
                    // getName is null for events that are not tags, so only START_TAG and END_TAG
                    // reach the name checks with a real name.
                    nodename = parser.getName();
                    switch (type){
                        case XmlPullParser.START_DOCUMENT:
                            list=new ArrayList<Xml>();
                            break;
                        case XmlPullParser.START_TAG:
                            // If a vCard closes before any of these field tags has appeared since
                            // the last close, the student added to the list is null.
                            if (student == null && ("NICKNAME".equals(nodename) || "sex".equals(nodename)
                                    || "exp".equals(nodename) || "signature".equals(nodename)
                                    || "avatarUrl".equals(nodename) || "level".equals(nodename))){
                                student = new Xml();
                            }
                            if ("NICKNAME".equals(nodename)){
                                // nextText consumes the element's text and its END_TAG, so the
                                // closing field tag never reaches the END_TAG case, and the next()
                                // below moves past it.
                                student.setname(parser.nextText());
                            }else if ("sex".equals(nodename)){
                                student.setSex(parser.nextText());
                            }
                            else if ("exp".equals(nodename)){
                                student.setExp(parser.nextText());
                            }
                            else if ("signature".equals(nodename)){
                                student.setSignature(parser.nextText());
                            }
                            else if ("avatarUrl".equals(nodename)){
                                student.setAvatarUrl(parser.nextText());
                            }
                            else if ("level".equals(nodename)){
                                student.setLevel(parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // Field values read outside a vCard are never added, so a document
                            // without vCard yields an empty list.
                            if ("vCard".equals(nodename)){
                                list.add(student);
                                student=null;
                            }
                            break;
                    }
                    type=parser.next();
                } catch (NumberFormatException e){
                    e.printStackTrace();
                    return list;
                } catch (IOException e){
                    e.printStackTrace();
                    return list;
                }

            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 直接调取此方法解析
     * @return 解析出的第一个信息实体
     */
    public  static  Xml Pull(String xml) {
        Xml users=null;
        List<Xml> list= new PullParseXml().PullParseXML(xml);
        if(list!=null && !list.isEmpty()){
            // Callers get only the first vCard's entry, or null when parsing produced no entries.
            users=list.get(0);
        }
        return users;
    }
}
