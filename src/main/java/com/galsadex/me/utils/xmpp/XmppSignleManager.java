/*
 * Singleton that opens one-to-one chats on the connection taken from XmppConnectionTool when the
 * instance is created, addressing the peer as name@serviceName and attaching no message listener.
 */
package com.galsadex.me.utils.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;

public class XmppSignleManager {
	// 1.创建XmppSignleManager 单例对象
	public static XmppSignleManager xcl = new XmppSignleManager();
	// 2.获取直连，已经存在的链接
	private XMPPConnection con = XmppConnectionTool.getInstance()
			.getConnection();

	/**
	 * 获取XmppSignleManager实例（单例）
	 * 
	 * @return
	 */
	public static XmppSignleManager getInstance() {
		return xcl;
	}

	/**
	 * 加入单聊
	 * 
	 * @param withWhoForchat
	 * @return
	 */
	public Chat joinSignleChat(String withWhoForchat) {
		// 用户名@服务名
		Chat chat = con.getChatManager().createChat(withWhoForchat + "@" + con.getServiceName(), null);
		return chat;
	}
}
