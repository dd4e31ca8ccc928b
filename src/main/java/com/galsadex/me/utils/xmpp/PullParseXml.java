/*
 * Parses an XML string into Xml records, one per vCard element, filling nickname, sex, exp,
 * signature, avatar URL and level from the matching child tags. Pull is a shortcut that returns
 * only the first record, or null when nothing was parsed.
 */
package com.galsadex.me.utils.xmpp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * PullPaser 文件解析器 <br>
 * 使用说明： new PullParseXml().PullParseXML((String)); 获得文件解析后的list集合
 */
public class PullParseXml {
	/**
	 * 解析服务器返回的xml文件
	 * 
	 * @param xml
	 *            xml内容
	 * @return List<Xml>
	 */
	public List<Xml> PullParseXML(String xml) {
		XmlPullParser parser;
		// Stays null until START_DOCUMENT is seen, so an exception raised before that makes the
		// method return null.
		List<Xml> books = null;
		Xml book = null;
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();

			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			// 获得当前类型
			int eventType = parser.getEventType();
			// 文档结尾 遍历结束返回list
			while (eventType != XmlPullParser.END_DOCUMENT) {

				try {
					// 元素名称
					String nodeName = parser.getName();

					switch (eventType) {
					// 判断当前事件是否是文档开始事件
					case XmlPullParser.START_DOCUMENT:
						books = new ArrayList<Xml>();
						break;

					case XmlPullParser.START_TAG:

						// Any start tag opens a new record when none is open, so the fields of
						// the same vCard may come in any order.
						if (book == null) {
							book = new Xml();
						}
						if ("NICKNAME".equals(nodeName)) {
							// nextText leaves the parser on this element's end tag, so the
							// following next() moves past it.
							book.setname(parser.nextText());
						} else if ("sex".equals(nodeName)) {
							book.setSex(parser.nextText());
						} else if ("exp".equals(nodeName)) {
							book.setExp(parser.nextText());
						} else if ("signature".equals(nodeName)) {
							book.setSignature(parser.nextText());
						} else if ("avatarUrl".equals(nodeName)) {
							book.setAvatarUrl(parser.nextText());
						} else if ("level".equals(nodeName)) {
							book.setLevel(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						// A record is added to the list only when a closing vCard tag is seen; a
						// record still open when the document ends is dropped.
						if ("vCard".equals(nodeName)) {
							books.add(book);
							book = null;
						}

						break;
					default:
						break;
					}
					// 进入下一个元素
					eventType = parser.next();

				} catch (NumberFormatException e) {

					e.printStackTrace();
					// On a read error, the records finished so far are returned.
					return books;
				} catch (IOException e) {

					e.printStackTrace();
					return books;
				}

			}
		} catch (XmlPullParserException e) {
			// A parse error ends the loop and the method returns whatever was collected, or null
			// if it failed before the document start.
			e.printStackTrace();
		}
		return books;

	}

	public static Xml Pull(String body) {
		PullParseXml xml = new PullParseXml();
		List<Xml> xmlList = xml.PullParseXML(body);
		// A null or empty result becomes null, so callers only need one check.
		if (xmlList == null || xmlList.isEmpty()) {
			return null;
		} else
			return xmlList.get(0);

	}
}
