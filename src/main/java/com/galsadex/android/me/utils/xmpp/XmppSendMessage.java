/*
 * Sends outgoing XMPP traffic: text through a one-to-one Chat, a JSON broadcast to a fixed
 * address, and file transfers. The connection is taken once, when the singleton is built at class
 * load, and this object keeps it even after closeConnection replaces the shared one.
 */
package com.galsadex.android.me.utils.xmpp;

import android.util.Log;

import java.io.File;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;

public class XmppSendMessage {
    private static String TAG = "XmppMessage";
    private XMPPConnection con;
    private boolean isChatAuth = false;
    public static XmppSendMessage xcl = new XmppSendMessage();

    public static XmppSendMessage getInstance() {
        return xcl;
    }

    /**
     * getConnection may open a connection here, and it may return null if connecting fails.
     */
    public XmppSendMessage() {
        con = XmppConnectionTool.getInstance().getConnection();
    }

    /**
     * 两个人聊天 发送消息
     * @param chat         聊天对象
     * @param chatContent  聊天内容
     * @return 是否发送成功
     */
    public boolean sendSignleChat(Chat chat, String chatContent) {
        // An XMPPException gives false; other runtime exceptions reach the caller.
        boolean flog = false;
        try {
            chat.sendMessage(chatContent);
            flog = true;
        } catch (XMPPException e) {
            e.printStackTrace();
        }
        return flog;
    }

    /**
     * 广播消息发送
     * @param json 消息内容
     * @return 是否发送
     */
    public boolean sendBroadcast(String json) {
        boolean flog = false;
        // The broadcast is sent only when the connection is up and logged in, since getUser is
        // null before login.
        if (con.isConnected() && (con.getUser() != null)) {
            Message msg = new Message("all@broadcast.example");
            msg.setBody(json);
            con.sendPacket(msg);
            flog = true;
        }
        return flog;
    }

    /**
     * 发送文件
     * @param userId     接收文件对象的用户id
     * @param myFileDir  要发送的文件
     * @throws Exception
     */
    public void sendFile(String userId, File myFileDir) throws Exception {

        FileTransferManager manager = new FileTransferManager(con);
        OutgoingFileTransfer fileTransfer = manager.createOutgoingFileTransfer(userId);
        Log.i(TAG, "要发送的文件是否存在：" + myFileDir.exists() + "***" + myFileDir.getPath());
        // A missing file returns quietly without starting a transfer.
        if (myFileDir.exists()) {
            fileTransfer.sendFile(myFileDir,"data backup");
        } else {
            return;
        }
        // 等待对方接收
        Log.i(TAG, fileTransfer.getStatus() + "**1");
        // Spins without sleeping on the calling thread until the transfer is done, whether it
        // completes, fails or is refused, logging progress while it runs.
        while (!fileTransfer.isDone()) {
            Log.i(TAG, "等待对方接收");
            //当文件在传输时
            if (fileTransfer.getStatus() == FileTransfer.Status.in_progress) {
                Log.i(TAG, "发送文件：" + fileTransfer.getProgress() + "***\n" + fileTransfer.getStatus());
            }
        }
        Log.i(TAG, fileTransfer.getStatus() + "**2");
    }
}
