/*
 * Shared singleton that sends over the XMPP connection taken from XmppConnectionTool when the
 * instance is created: one-to-one chat text, room messages as JSON, a broadcast packet and a file
 * transfer. For room messages it keeps the last message sent and skips any new one whose JSON is
 * identical. Results are reported as booleans or codes, and send exceptions are printed rather
 * than thrown.
 */
package com.galsadex.me.utils.xmpp;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galsadex.me.bean.MeMessage;

import java.io.File;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class XmppSendMessage {

	private static String TAG = "XmppMessage";

	// 1.创建XmppMessage单例对象
	public static XmppSendMessage xcl = new XmppSendMessage();
	// 2.获取连接
	private XMPPConnection con = XmppConnectionTool.getInstance()
			.getConnection();

	/**
	 * Last room message handled; it starts as MeMessage("") so the first real message compares
	 * against that placeholder's JSON.
	 */
	private MeMessage memAgo;
	/**
	 * When true, sendMultiChat refuses types "0x1223" and "0x1333" with result 2.
	 */
	private boolean isChatAuth;

	public static XmppSendMessage getInstance() {

		return xcl;
	}

	public XmppSendMessage() {
		memAgo = new MeMessage("");
		isChatAuth = false;
	}

	/**
	 * 发送单聊消息
	 * 
	 * @param chat
	 * @param chatContent
	 * @return 是否发送成功
	 */
	public boolean sendSignleChat(Chat chat, String chatContent) {
		boolean isSended = false;
		try {
			chat.sendMessage(chatContent);
			isSended = true;
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		return isSended;
	}

	/**
	 * 发送多聊消息
	 * 
	 * @param muc
	 * @param msg
	 * @return 0:失败 1:成功 2:受限的消息类型
	 */
	public int sendMultiChat(MultiUserChat muc, MeMessage msg) {
		int isSend = 0;
		String msgAgo = JSON.toJSONString(memAgo);
		String jsonStr = JSON.toJSONString(msg);
		// Duplicate detection is by whole-JSON equality, so two messages differing in any
		// serialized field both go through, and an exact repeat returns 0.
		if (!msgAgo.equals(jsonStr)) {
			// The message is remembered before the type check, so a refused message also blocks an
			// identical one sent after it.
			memAgo = msg;
			if (isChatAuth && (msg.getMsgType().equals("0x1223") || msg.getMsgType().equals("0x1333"))) {
				isSend = 2;
			} else {
				if (!"".equals(jsonStr)) {
					try {
						muc.sendMessage(jsonStr);
						isSend = 1;
					} catch (XMPPException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return isSend;
	}

	/**
	 * 发送广播
	 * 
	 * @param xmlString
	 * @return 是否发送成功
	 */
	public boolean sendBroadcast(String xmlString) {
		boolean isSendOk = false;
		// Nothing is sent unless the connection is open and logged in with a non-null user;
		// otherwise the result is false.
		if (con.isConnected()) {
			if (con.getUser() != null) {
				// 广播地址#广播节点名称@domain
				Message message = new Message("all@broadcast.ivt");
				message.setBody(xmlString);
				con.sendPacket(message);
				isSendOk = true;
			}
		}
		return isSendOk;
	}

	/**
	 * 发送文件
	 * 
	 * @param userAccount
	 * @param file 要发送的文件
	 * @throws Exception
	 */
	public void sendFile(String userAccount, File file) throws Exception {
		FileTransferManager manager = new FileTransferManager(con);
		OutgoingFileTransfer transfer = manager
				.createOutgoingFileTransfer(userAccount);
		Log.i(TAG, "要发送的文件是否存在：" + file.exists() + "***" + file.getPath());
		// A missing file ends the call silently, with no exception and no transfer started.
		if (!file.exists())
			return;
		transfer.sendFile(file, "data backup");
		Log.i(TAG, transfer.getStatus() + "**1");
		// The calling thread blocks here, polling every 500 ms until the transfer is done, and
		// logs progress while it is in progress.
		while (!transfer.isDone()) {
			Log.i(TAG, "等待对方接收");
			if (transfer.getStatus() == FileTransfer.Status.in_progress) {
				Log.i(TAG,
						"发送文件：" + transfer.getProgress() + "***\n"
								+ transfer.getStatus());
			}
			Thread.sleep(500);
		}
		Log.i(TAG, transfer.getStatus() + "**2");

	}
}
