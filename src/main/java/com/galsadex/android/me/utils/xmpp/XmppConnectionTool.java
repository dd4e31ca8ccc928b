package com.galsadex.android.me.utils.xmpp;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.constant.XmppProvider;
import com.galsadex.android.me.utils.publics.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;

/**
 * Singleton holding the app's one static XMPPConnection. It opens the connection lazily, logs in,
 * and offers multi-user room create, join and leave helpers, plus packet listeners that pass chat
 * bodies to an Android Handler. It also acts as the participant listener for rooms, posting join
 * and leave user ids on EventBus. The expected order is getConnection, then login, then chat
 * listeners or rooms. The room and listener methods do nothing when no connection exists.
 * closeConnection sets the connection to null, so the next getConnection opens a new one.
 */
public class XmppConnectionTool implements  ParticipantStatusListener {
	private static XMPPConnection con = null;
	private final String TAG = "XmppTool";
	/**
	 * Built when the class loads, so the synchronized getInstance only returns the ready instance.
	 */
	private static XmppConnectionTool xmppTool = new XmppConnectionTool();

	/**
	 * Holds only the listener from the latest successful login; this is the one closeConnection
	 * detaches.
	 */
	private XmppConnectionListener   connectionListener;

	private ChatPacketListener SignleChat;

	private ChatPacketListener GroupChat;

	public static synchronized XmppConnectionTool getInstance() {
		return xmppTool;
	}

	/**
	 * Returns null when opening fails, because openConnection resets con to null if connect
	 * throws.
	 */
	public XMPPConnection getConnection() {
		if (con == null) {
			openConnection();
		}
		return con;
	}

	public boolean openConnection() {
		boolean flog=false;
		// A connection that exists but is not authenticated is also replaced with a new object
		// here.
		if (con == null || (!con.isAuthenticated())) {
			XMPPConnection.DEBUG_ENABLED =  MainApplication.IS_DEBUG;

			// The host comes from BaseInfo, on port 5222, with "conference.localhost" as the
			// service name.
			ConnectionConfiguration configuration = new ConnectionConfiguration(BaseInfo.XMPP_HOST(), 5222, "conference.localhost");
			configuration.setReconnectionAllowed(true);//允许断开重连
			configuration.setCompressionEnabled(false);//压缩
			configuration.setDebuggerEnabled(MainApplication.IS_DEBUG);//调试信息
			configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled); // use TLS encryption when offered
			configuration.setSASLAuthenticationEnabled(true);
			configuration.setSendPresence(true);//状态信息，可在线离线

			con = new XMPPConnection(configuration);

			try {
				con.connect();
			} catch (Exception e) {
				e.printStackTrace();
				// The result stays true whenever an attempt was made, even one that failed to
				// connect; false only means an authenticated connection already existed.
				con = null;
				LogUtil.d("XmppTool==========xmpp连接失败");
			}
			XmppProvider.configureConnection();
			flog=true;
		}
		return flog;
	}


	public void closeConnection() {
		if (con != null) {
			// Removing the listener before disconnecting keeps this deliberate close from reaching
			// XmppConnectionListener.connectionClosed and starting its login retry.
			con.removeConnectionListener(connectionListener);
			if (con.isConnected()) {
		    	con.disconnect();
			}
			con = null;
		    }
		Log.i(TAG, "xmpp关闭连接");
	}


	public  Boolean intent(UserEntity userEntity) {
		// The numeric id is turned into a string account name, and the result is stored in
		// BaseInfo.IsXmppLogin for other code to read.
		Boolean b = login(userEntity.getId()+"", userEntity.getCaptcha());
		BaseInfo.IsXmppLogin = b;
		return b;
	}

	public boolean login(String account, String password) {
		boolean isSuccess = false;
		try {
			// getConnection can open a connection here; a failed login or any other exception is
			// logged and the method returns false.
			if (getConnection() != null) {
				/**如果登录失败报错1*/
				getConnection().login(account, password);
				LogUtil.d("正在登录xmpp..................");

				// The listener is attached only after login returns normally, so automatic relogin
				// applies only to sessions that logged in.
				connectionListener = new XmppConnectionListener();
				getConnection().addConnectionListener(connectionListener);
				isSuccess = true;
			}
		} catch (Exception xe) {
			xe.printStackTrace();
			LogUtil.d("登录失败   或许验证码有问题..................");
		}
		return isSuccess;
	}

	/**
	 * 判断是否登陆
	 */
	public boolean isAuthenticated() {
		return con == null ? false : con.isAuthenticated();
	}

	/**
	 * 创建房间
	 */
	public MultiUserChat createRoom(String roomName) {

		MultiUserChat muc = null;
		// Returns null when there is no live connection.
		if (con != null && con.isConnected()) {
			// The room is created with BaseInfo.UserId as the nickname; any XMPPException from
			// creation or configuration makes the method return null.
			try {
				// Create a MultiUserChat using an XMPPConnection for a room
				muc = new MultiUserChat(con, roomName);

				// 创建房间
				muc.create(BaseInfo.UserId);
				// 获得聊天室的配置表单
				Form form = muc.getConfigurationForm();
				// 根据原始表单创建一个要提交的新表单。
				Form submitForm = form.createAnswerForm();
				// 向要提交的表单添加默认答复
				Iterator<FormField> fields = form.getFields();
				// Every non-hidden field that has a variable gets its default answer first, and
				// the explicit answers below then override some of them.
				while (fields.hasNext()) {
					FormField field = (FormField) fields.next();
					if (!FormField.TYPE_HIDDEN.equals(field.getType()) && field.getVariable() != null) {
						submitForm.setDefaultAnswer(field.getVariable());
					}
				}
				// 设置聊天室的新拥有者
				List<String> owners = new ArrayList<String>();
				// The logged-in user's JID is set as the only room owner.
				owners.add(con.getUser());
				submitForm.setAnswer("muc#roomconfig_roomowners", owners);
				submitForm.setAnswer("muc#roomconfig_persistentroom", true);

				submitForm.setAnswer("muc#roomconfig_membersonly", false);

				// 允许占有者邀请其他人
				submitForm.setAnswer("muc#roomconfig_allowinvites", true);

				submitForm.setAnswer("muc#roomconfig_enablelogging", true);
				submitForm.setAnswer("x-muc#roomconfig_reservednick", true);
				submitForm.setAnswer("x-muc#roomconfig_canchangenick", false);
				submitForm.setAnswer("x-muc#roomconfig_registration", false);
				// 发送已完成的表单（有默认值）到服务器来配置聊天室
				muc.sendConfigurationForm(submitForm);
				// Participant joins and leaves in this room reach joined and left below.
				muc.addParticipantStatusListener(this);
			} catch (XMPPException e) {
				muc = null;
				e.printStackTrace();
			}
		}
		return muc;
	}

	/**
	 * 加入房间
	 */
	public MultiUserChat joinRoom(String roomName, String userId) {
		MultiUserChat muc = null;
		// Null is returned when there is no live connection.
		if (con != null && con.isConnected()) {
			muc = new MultiUserChat(con, roomName);
			// 通过这个方法来决定历史记录中读取多少条记录
			DiscussionHistory history = new DiscussionHistory();
			// 这里是读取0条历史记录
			history.setMaxStanzas(0);
			// A room already joined is not joined again, and zero history stanzas are asked for.
			if (!muc.isJoined()) {
				try {
					// A failed join is logged and null is returned.
					muc.join(userId, "", history, SmackConfiguration.getPacketReplyTimeout());
				} catch (XMPPException e) {
					e.printStackTrace();
					return null;
				}
			}
			// The listener is registered whether or not the join happened in this call.
			muc.addParticipantStatusListener(this);
		}
		return muc;
	}
	
	
	/**
	 * 加入房间--接收未读消息
	 */
	public MultiUserChat joinBackRoom(String witchRoomForMultichat, String selfRemark) throws XMPPException {
		    
			// Unlike joinRoom, this does not check the connection, passes join failures to the
			// caller and registers no participant listener.
			MultiUserChat multiUserChat = new MultiUserChat(con, witchRoomForMultichat);
			// 通过这个方法来决定历史记录中读取多少条记录
			DiscussionHistory history = new DiscussionHistory();
			// 这里是读取0条历史记录
			history.setMaxStanzas(0);
			if (!multiUserChat.isJoined()) {
					multiUserChat.join(selfRemark, "", history, SmackConfiguration.getPacketReplyTimeout());
			}
			return multiUserChat;
	}

	/**
	 * 退出房间
	 */
	public boolean leaveFromChatRoom(MultiUserChat muc) {
		// Returns false only for a null room; it is true even when the room was not joined or
		// leave threw, since that exception is discarded.
		boolean flog= true;
		if(muc==null){
			flog= false;
		}else{
			if (muc.isJoined()) {
				try {
					muc.leave();
				} catch (Exception e) {
				}
			}
		}

		return flog;
	}

	/**
	 * 获取多人聊天人员
	 */
	public List<String> findMulitUser(MultiUserChat muc) {
		List<String> listUser = null;
		// Null means no connection; an empty list means a null room.
		if (con == null) {
			return null;
		}
		listUser = new ArrayList<String>();
		if (muc != null) {
			Iterator<String> it = muc.getOccupants();
			// 遍历出聊天室人员名称
			while (it.hasNext()) {
				// 聊天室成员名字
				String name = StringUtils.parseResource(it.next());
				// parseResource keeps the part after '/' of each occupant JID, which is the
				// occupant's nickname in the room.
				listUser.add(name);
			}
		}

		return listUser;
	}

	/**
	 * 添加一对一聊天 通知  接收消息
	 *
	 * @param handler
	 */
	public void addSignleChatListener(Handler handler) {
		// Unlike the group version, earlier single-chat listeners stay registered, so each call
		// adds another receiver; with no connection the listener is stored but never attached.
		SignleChat = new ChatPacketListener(handler);
		PacketFilter packetFilter = new MessageTypeFilter(Message.Type.chat);
		if (con != null && packetFilter != null) {
			con.addPacketListener(SignleChat, packetFilter);
		}
	}

	/**
	 * 添加群聊 通知  接收消息
	 *
	 * @param handler
	 */
	public void addGroupChatListener(Handler handler) {
		// The previous group listener is removed first, so only the latest handler gets group
		// messages.
		if (con != null && GroupChat != null) {
			con.removePacketListener(GroupChat);
		}
		GroupChat = new ChatPacketListener(handler);
		PacketFilter packetFilter = new MessageTypeFilter(Message.Type.groupchat);
		if (con != null && packetFilter != null) {
			con.addPacketListener(GroupChat, packetFilter);
		}
	}
	/**
	 * 移除群聊消息监听
	 */
	public void removeGroupChatListener() {
		// GroupChat is left set afterwards, so a later addGroupChatListener removes it once more
		// before adding the new one.
		if (con != null ){
			con.removePacketListener(GroupChat);
		}
	}

	/**
	 * Turns each incoming message that has a body into an Android Message with what 0x3002, the
	 * sender JID under "name" and the body under "msg"; messages without a body are dropped.
	 */
	class ChatPacketListener implements PacketListener {
		private Handler handler;

		public ChatPacketListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void processPacket(Packet packet) {
			// The MessageTypeFilter lets only Message packets through, so this cast holds.
			Message msg = (Message) packet;
			if (msg.getBody() != null) {
				android.os.Message message = new android.os.Message();
				message.what = 0x3002;
				Bundle bundle = new Bundle();
				bundle.putString("name", msg.getFrom());
				bundle.putString("msg", msg.getBody());
				message.setData(bundle);
				// processPacket runs on Smack's thread, and sendMessage passes the data to the
				// handler's own thread.
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Posts a CodeBean with 0x3000 and the user id taken from the participant JID.
	 */
	@Override
	public void joined(String participant) {
		String UserId = com.galsadex.android.me.utils.publics.StringUtils.getUesrId(participant);
		EventBus.getDefault().post(new CodeBean(0x3000, UserId));
	}

	/**
	 * Posts a CodeBean with 0x3001 for a departing participant.
	 */
	@Override
	public void left(String participant) {
		String UserId = com.galsadex.android.me.utils.publics.StringUtils.getUesrId(participant);
		EventBus.getDefault().post(new CodeBean(0x3001, UserId));
	}

	/**
	 * The other participant events are ignored.
	 */
	@Override
	public void kicked(String participant, String actor, String reason) {

	}

	@Override
	public void voiceGranted(String participant) {

	}

	@Override
	public void voiceRevoked(String participant) {

	}

	@Override
	public void banned(String participant, String actor, String reason) {

	}

	@Override
	public void membershipGranted(String participant) {

	}

	@Override
	public void membershipRevoked(String participant) {

	}

	@Override
	public void moderatorGranted(String participant) {

	}

	@Override
	public void moderatorRevoked(String participant) {

	}

	@Override
	public void ownershipGranted(String participant) {

	}

	@Override
	public void ownershipRevoked(String participant) {

	}

	@Override
	public void adminGranted(String participant) {

	}

	@Override
	public void adminRevoked(String participant) {

	}

	@Override
	public void nicknameChanged(String participant, String newNickname) {

	}
}
