package com.galsadex.android.me.utils.xmpp;

import com.galsadex.android.me.bean.VCardBean;

/**
 * PullParseXml 从 vCard 中读出的用户资料（与 VCardBean 相同）。
 */
public class Xml extends VCardBean {
}
