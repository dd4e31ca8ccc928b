/*
 * Routes XMPP traffic from one shared connection to Android Handlers: Smack packet listeners
 * filtered by message type (chat, groupchat, normal) wrap each message that has a body into an
 * android.os.Message with what 0 and a Bundle holding the sender under "name" and the text under
 * "msg". The single instance is built when the class loads, so the connection is read from
 * XmppConnectionTool once, at that moment. Offline messages are fed through the stored single-chat
 * listener and then deleted, so addSignleChatListener has to be called before getOfflineMsg. A
 * nested file-transfer listener saves incoming files in the external storage root and logs
 * progress on a 100 ms timer.
 */
package com.galsadex.me.listener.xmpp;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.galsadex.me.utils.xmpp.XmppConnectionTool;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.OfflineMessageManager;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;

public class XmppMessageListener {
	private static String TAG = "XmppChatListener";
	/**
	 * Kept so the previous chat listener can be unregistered and so getOfflineMsg can push offline
	 * messages through it.
	 */
	private ChatPacketListener	SignleChat;
	/**
	 * Holds the most recent group-chat listener, which is the one removeGroupChatListener
	 * unregisters.
	 */
	private ChatPacketListener	GroupChat;
	/**
	 * Assigned only here, so a connection that is null when the singleton is built stays null for
	 * this instance.
	 */
	private XMPPConnection con = XmppConnectionTool.getInstance().getConnection();
	// 单例模式
	public static XmppMessageListener xcl = new XmppMessageListener();

	public static XmppMessageListener getInstance() {
		return xcl;
	}


	/**
	 * Each call replaces the listener registered by the previous call; only the newest one is kept.
	 */
	public void addSignleChatListener(Handler handler) {

		// Without this removal, the old and the new listener would both forward every chat message
		// to their handlers.
		if(con!=null && SignleChat!=null)
			con.removePacketListener(SignleChat);
		SignleChat = new ChatPacketListener(handler);
		// 单人聊天(chat与groupchat，是两种不同类型的消息，groupchat消息代表聊天室的消息，而chat只是个人消息，后者不需要加入，而前者需要加入房间才能收到.)
		PacketFilter filter = new MessageTypeFilter(Message.Type.chat);
		// With no connection the listener is still stored in SignleChat, so getOfflineMsg can use
		// it, but nothing is registered.
		if(con!=null)
		if(filter!=null)
		con.addPacketListener(SignleChat, filter);
	}
	public void addGroupChatListener(Handler handler) {

		// Needs a non-null connection; each call registers one more listener and only the latest
		// is remembered.
		GroupChat = new ChatPacketListener(handler);
		// 群聊消息
		PacketFilter filter = new MessageTypeFilter(Message.Type.groupchat);
		con.addPacketListener(GroupChat, filter);
	}
	public void removeGroupChatListener() {
		if(con!=null)
	      con.removePacketListener(GroupChat);
	}
	/**
	 * Turns each accepted packet into an android.os.Message sent to the handler, so the work
	 * continues on the handler's thread.
	 */
	class ChatPacketListener implements PacketListener {
		private Handler	handler;

		public ChatPacketListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void processPacket(Packet packet) {

			// The cast holds because every registration uses a MessageTypeFilter and getOfflineMsg
			// passes only Message objects.
			Message msgs = (Message) packet;

			// 这里发送给界面线程
			if (msgs.getBody() != null) {

				android.os.Message msg = new android.os.Message();
				msg.what = 0;

				Bundle bd = new Bundle();
				bd.putString("name", msgs.getFrom());
				bd.putString("msg", msgs.getBody());
				msg.setData(bd);
				handler.sendMessage(msg);
				System.out.println("消息收到了"+msgs.getBody()+"\n"+ msgs.getFrom());
			}
		}
	}

	/**
	 * 将所有发过来的离线消息保存已读
	 */
	public void getOfflineMsg() {
		// Reads the messages the server stored while the user was offline on this connection.
		OfflineMessageManager offlineManager = new OfflineMessageManager(con);

		try {
			Iterator<Message> it = offlineManager.getMessages();
			while (it.hasNext()) {
				Message message = it.next();
				String jidString = message.getFrom().split("/")[0];
				// Needs SignleChat to exist; if addSignleChatListener has not run, the exception
				// is caught below before deleteMessages, so the stored messages are not deleted.
				SignleChat.processPacket(message);

			}

			// 将所有离线消息保存为已读状态
			offlineManager.deleteMessages();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 广播消息
	 * @param handler
	 */
	public void addBroadcastListener(Handler handler) {

		// 普遍消息(广播消息)
		PacketFilter filter = new MessageTypeFilter(Message.Type.normal);
		// A new listener is created on each call and not stored, so this class has no way to
		// remove it.
		con.addPacketListener(new ChatPacketListener(handler), filter);
	}

	/**
	 * 监听文件接收
	 */
	private class InceptFileListener implements FileTransferListener {
		@Override
		public void fileTransferRequest(FileTransferRequest request) {
			Log.i(TAG, "from=" + request.getRequestor());
			// 自动保存到的目录
			String folder = Environment.getExternalStorageDirectory().getPath();
			// getName drops any directory part of the sender's name, e.g. "a/b/x.txt" becomes
			// "x.txt" inside the storage root.
			final File file = new File(folder, new File(request.getFileName()).getName());
			try {
				// Canonical paths resolve names such as ".." and links; the request is rejected
				// unless the file's real parent is the storage root itself.
				if (!new File(folder).getCanonicalFile().equals(
						file.getCanonicalFile().getParentFile())) {
					request.reject();
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A path that cannot be resolved is rejected as well.
				request.reject();
				return;
			}
			// The transfer is accepted only after the path check has passed.
			final IncomingFileTransfer transfer = request.accept();

			try {

				if (!file.exists()) {
					Log.i(TAG, file.getPath());
					file.createNewFile();
				}
				// Smack receives the data in the background, so this returns early and the timer
				// below polls for progress.
				transfer.recieveFile(file);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Timer timer = new Timer();
			TimerTask updateProgessBar = new TimerTask() {
				@Override
				public void run() {
					// Any finished, failed, refused or cancelled state stops the task; the timer
					// thread itself is not cancelled.
					if (transfer.getAmountWritten() >= transfer.getFileSize()
							|| transfer.getStatus() == FileTransfer.Status.error
							|| transfer.getStatus() == FileTransfer.Status.refused
							|| transfer.getStatus() == FileTransfer.Status.cancelled
							|| transfer.getStatus() == FileTransfer.Status.complete) {
						Log.i(TAG, "接收文件完成（取消、异常、拒绝）");
						this.cancel();
					} else {
						// Percentage of bytes written, e.g. 250 of 1000 bytes gives 25.
						long progess = transfer.getAmountWritten() * 100
								/ transfer.getFileSize();
						Log.i(TAG, "接收文件：" + progess);
					}
				}
			};
			// 通过定时器设置进度
			timer.scheduleAtFixedRate(updateProgessBar, 100, 100);
		}

	}
}
