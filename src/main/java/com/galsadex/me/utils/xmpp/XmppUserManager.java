/*
 * Singleton wrapping roster, vCard, user-search and room-kick operations on the connection taken
 * from XmppConnectionTool when the instance is created. Most methods return false, or null for
 * lists, when that connection is null, and print exceptions instead of throwing, so false usually
 * means the operation threw. getVcard is the only asynchronous call: it loads on a new thread and
 * posts the parsed result to the caller's Handler with what 1010.
 */
package com.galsadex.me.utils.xmpp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.ReportedData;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.search.UserSearchManager;

public class XmppUserManager {
	// 1.创建XmppUserManager 单例对象
	public static XmppUserManager xcl = new XmppUserManager();
	// 2.获取直连,已经存在的链接
	private XMPPConnection con = XmppConnectionTool.getInstance()
			.getConnection();

	/**
	 * 获取XmppUserManager的实列（单例）
	 * 
	 * @return
	 */
	public static XmppUserManager getInstance() {
		return xcl;
	}

	/**
	 * 获取个人信息，解析结果通过handler发送（what为1010）
	 * @param user 用户名
	 * @param handler
	 */

	public void getVcard(final String user, final Handler handler) {
		final VCard vcard=new VCard();
		// A null or blank name starts no thread and posts nothing to the handler.
		if (user != "" && user != null && user.trim().length() > 0) {

			new Thread(){
				@Override
				public void run() {
					try {
						vcard.load(con, user + "@" + con.getServiceName());

					} catch (XMPPException e) {
						e.printStackTrace();
					}
					// If loading failed, the still-empty vCard is parsed and posted anyway, so the
					// handler receives a 1010 message either way.
					String xml = vcard.toXML();
					Xml users = PullParseXml.Pull(xml);
					Message me = new Message();
					me.obj = users;
					me.what = 1010;
					handler.sendMessage(me);				}
			}.start();

		}

	}

	/**
	 * 查看好友的实时状态
	 * 
	 * @return
	 */
	public boolean decideIsOnlineByJID(String usernameJID) {
		Roster roster = con.getRoster();
		Presence presence = roster.getPresence(usernameJID);
		// Only the available type counts as online; unavailable or any other presence type gives
		// false.
		return presence.getType() == Presence.Type.available;
	}

	/**
	 * 删除分组（未实现）
	 * 
	 * @param groupName
	 * @return
	 */
	public boolean removeGroup(String groupName) {
		return true;
	}

	/**
	 * 添加好友
	 * 
	 * @param userName
	 * @param name
	 */
	public boolean addUser(String userName, String name) {
		boolean isAddSuccess = false;

		if (con != null) {
			try {
				// The address is used as given, with no domain appended and no groups.
				con.getRoster().createEntry(userName, name, null);
				isAddSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isAddSuccess;
	}

	/**
	 * 添加好友
	 * 
	 * @param userName
	 *            好友
	 * @param name
	 * @param groupName
	 * @return
	 */
	public boolean addUser(String userName, String name, String groupName) {
		boolean isAddSuccess = false;
		if (con != null) {
			try {
				// 发送同意订阅的Presence
				Presence subscription = new Presence(Presence.Type.subscribed);
				subscription.setTo(userName + "@" + con.getServiceName());

				String accountID = userName + "@" + con.getServiceName();
				con.sendPacket(subscription);

				// 将好友添加到指定组中
				con.getRoster().createEntry(accountID, name,
						new String[] { groupName });
				isAddSuccess = true;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isAddSuccess;
	}

	/**
	 * 删除好友
	 * 
	 * @param userName
	 * @return
	 */
	public boolean removeUser(String userName) {
		boolean isRemoveSuccess = false;
		if (con != null) {
			try {
				RosterEntry entry = null;
				// A name containing "@" is looked up as is; otherwise the domain is appended, and
				// if that finds nothing the raw name is tried.
				if (userName.contains("@"))
					entry = con.getRoster().getEntry(userName);
				else
					entry = con.getRoster().getEntry(
							userName + "@" + con.getServiceName());
				if (entry == null) {
					entry = con.getRoster().getEntry(userName);
				}
				// Any exception from removal leaves the result false.
				con.getRoster().removeEntry(entry);
				isRemoveSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isRemoveSuccess;
	}

	/**
	 * 查找用户
	 * 
	 * @param userName
	 * @return
	 */
	public List<HashMap<String, String>> searchUsers(String userName) {

		if (con == null)
			return null;
		List<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
		try {
			// 为连接注册服务发现
			new ServiceDiscoveryManager(con);

			UserSearchManager usm = new UserSearchManager(con);
			Form searchForm = usm.getSearchForm(con.getServiceName());//Search form
			Form answerForm = searchForm.createAnswerForm();//Answer Form
			// "userAccount" and "userPhote" are field names of the server's search form; the
			// search text goes into "userPhote".
			answerForm.setAnswer("userAccount", true);
			answerForm.setAnswer("userPhote", userName);
			// The search is sent to the "search." subdomain of the connection's service name.
			ReportedData data = usm.getSearchResults(answerForm, "search."
					+ con.getServiceName());
			Iterator<ReportedData.Row> it = data.getRows();
			ReportedData.Row row = null;
			while (it.hasNext()) {
				HashMap<String, String> user = new HashMap<String, String>();
				row = it.next();
				// Each row becomes a map holding only the first value of those two fields.
				user.put("userAccount", row.getValues("userAccount").next()
						.toString());
				user.put("userPhote", row.getValues("userPhote").next()
						.toString());
				results.add(user);
			}
			// If an XMPPException is thrown, the list collected so far, usually empty, is
			// returned, never null.
			return results;
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		return results;
	}
/**
 * 踢人
 * @param muc	房间
 * @param memberNickName 用户名
 * @param reason 原因
 * @return	是否踢出成功
 */
	public boolean kicksGroupMember(MultiUserChat muc, String memberNickName, String reason) {
		boolean isKickSuccess=false;

		try {
			// The participant is identified by room nickname; an XMPPException, for example from a
			// refused kick, gives false.
			muc.kickParticipant(memberNickName, reason);
			isKickSuccess=true;
		} catch (XMPPException e) {
			isKickSuccess=false;
			e.printStackTrace();
		}
		return isKickSuccess;
	}

	/**
	 * 添加组
	 * 
	 * @param groupName
	 * @return
	 */
	public boolean addGroup(String groupName) {
		boolean isAddGroupSuccess = false;
		if (con != null) {
			try {
				// Returns true once createGroup completes; any exception gives false.
				con.getRoster().createGroup(groupName);
				Log.v("addGroup", groupName + "创建成功");
				isAddGroupSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isAddGroupSuccess;
	}

			/**
			 * 获取整个名册的组列表
			 * 
			 * @return
			 */
	public List<RosterGroup> getGroups() {
		if (con == null)
			return null;
		// Groups are copied into a new list, so changing the result does not change the roster's
		// collection.
		List<RosterGroup> grouplist = new ArrayList<RosterGroup>();
		Collection<RosterGroup> rosterGroup = con.getRoster().getGroups();
		Iterator<RosterGroup> i = rosterGroup.iterator();
		while (i.hasNext()) {
			grouplist.add(i.next());
		}
		return grouplist;
	}

	/**
	 * 获取名册中指定组的用户
	 * 
	 * @param groupName
	 * @return
	 */
	public List<RosterEntry> getEntriesByGroup(String groupName) {
		if (con == null)
			return null;
		List<RosterEntry> Entrieslist = new ArrayList<RosterEntry>();
		// The entries of the named group are copied into a new list in the group's iteration
		// order.
		RosterGroup rosterGroup = con.getRoster().getGroup(groupName);
		Collection<RosterEntry> rosterEntry = rosterGroup.getEntries();
		Iterator<RosterEntry> i = rosterEntry.iterator();
		while (i.hasNext()) {
			Entrieslist.add(i.next());
		}
		return Entrieslist;
	}

	/**
	 * 获取名册中的所有用户
	 * 
	 * @return
	 */
	public List<RosterEntry> getAllEntries() {
		if (con == null)
			return null;
		List<RosterEntry> Entrieslist = new ArrayList<RosterEntry>();
		// Every roster entry, whatever its group, is copied into a new list.
		Collection<RosterEntry> rosterEntry = con.getRoster().getEntries();
		Iterator<RosterEntry> i = rosterEntry.iterator();
		while (i.hasNext()) {
			Entrieslist.add(i.next());

		}
		return Entrieslist;
	}

}
