/*
 * Eager singleton that keeps XmppConnectionTool's connection from class load and opens one-to-one
 * Chat sessions on it.
 */
package com.galsadex.android.me.utils.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;

public class XmppSignleManager {
	private XMPPConnection con;
	
	
	public static XmppSignleManager xcl = new XmppSignleManager();
	
	public static XmppSignleManager getInstance() {
		return xcl;
	}

	public XmppSignleManager() {
		con = XmppConnectionTool.getInstance().getConnection();
	}
	
	
	
	//发起xmpp一对一聊天请求
	public Chat joinSignleChat(String withWhoForchat){
		// Adds "@" and the service name to the bare id, so "42" on service "example" becomes
		// "42@example"; no message listener is set.
		return con.getChatManager().createChat(withWhoForchat + "@"
				+ con.getServiceName(), null);
	}

	
}
