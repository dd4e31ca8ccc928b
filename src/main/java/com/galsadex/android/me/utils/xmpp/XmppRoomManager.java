/*
 * Eager singleton that keeps the connection XmppConnectionTool returns when the class loads; it
 * exposes no further operations.
 */
package com.galsadex.android.me.utils.xmpp;

import org.jivesoftware.smack.XMPPConnection;

public class XmppRoomManager {
	private XMPPConnection con;
	
	public static XmppRoomManager xcl = new XmppRoomManager();
	
	public static XmppRoomManager getInstance() {
		return xcl;
	}
	
	public XmppRoomManager() {
		con = XmppConnectionTool.getInstance().getConnection();
	}

}
