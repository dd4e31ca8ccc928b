/*
 * Gives the app's contact-list and group-chat operations on one XMPP connection, which the
 * constructor takes from XmppConnectionTool and keeps in con. Roster calls add or remove contacts,
 * create groups, list groups and entries, and check presence. searchUsers queries the server's
 * user-search service. getVcard loads a profile on a worker thread and sends it to a Handler. Most
 * methods test con first and return false or null when it is missing. Failures are printed rather
 * than thrown.
 */
package com.galsadex.android.me.utils.xmpp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galsadex.android.me.bean.VCardBean;
import com.galsadex.android.me.utils.publics.PullUtils;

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

/**
 * 组好友管理
 * Title: XmppUserManager
 */
public class XmppUserManager {
    private XMPPConnection con;
    /**
     * Built eagerly when the class loads, so the connection is read from XmppConnectionTool at
     * that moment. getInstance hands out this object, but the public constructor can still make
     * others, each with its own snapshot of the connection.
     */
    public static XmppUserManager xcl = new XmppUserManager();


    /**
     * Reads the connection once. Later calls keep using this same object even if
     * XmppConnectionTool hands out another one afterwards.
     */
    public XmppUserManager() {
        XmppConnectionTool xmppConnection = XmppConnectionTool.getInstance();
        con = xmppConnection.getConnection();

    }

    public static XmppUserManager getInstance() {
        return xcl;
    }

    /**
     * A null or blank name skips the load and sends no message at all. Otherwise the name is
     * turned into a JID on the connection's service domain. The vCard is fetched off the calling
     * thread, parsed into a VCardBean, and delivered to handler as msg.obj.
     */
    public void getVcard(final String user, final Handler handler) {
        final org.jivesoftware.smackx.packet.VCard vcard = new org.jivesoftware.smackx.packet.VCard();
        if (user != "" && user != null) {
            if (user.trim().length() > 0) {
                new Thread() {
                    public void run() {
                        try {
                            // If loading fails, the thread returns without sending, so the handler
                            // is never told about the failure.
                            vcard.load(con, user + "@" + con.getServiceName());
                        } catch (XMPPException e) {
                            e.printStackTrace();
                            return;
                        }
                        String xml = vcard.toXML();
                        VCardBean users = PullUtils.Pull(xml);
                        Message me = new Message();
                        me.obj = users;
                        // Receivers tell a vCard result apart from other messages on the same
                        // Handler by what == 1010.
                        me.what = 1010;
                        handler.sendMessage(me);
                    }

                    ;
                }.start();

            }
        }
    }

    /**
     * Returns true only when the roster's current presence type is available; every other presence
     * type yields false.
     */
    public boolean decideIsOnlineByJID(String usernameJID) {
        Roster roster = con.getRoster();
        Presence presence = roster.getPresence(usernameJID);
        if (presence.getType().equals(Presence.Type.available)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean removeGroup(String groupName) {
        return true;
    }

    /**
     * 添加好友(好友)
     * <p>Function: addUser</p>
     */
    public boolean addUser(String userName, String name) {
        boolean status = false;
        if (con != null) {
            try {
                // userName is used exactly as given, so it must already be a full JID. A null
                // group array leaves the entry ungrouped.
                con.getRoster().createEntry(userName, name, null);
                status = true;
            } catch (Exception e) {
                e.printStackTrace();
                status = false;
            }
        } else {
            status = false;
        }
        return status;
    }

    /**
     * 添加好友(好友)
     * <p>Function: addUser</p>
     */
    public boolean addUser(String userName, String name, String groupName) {
        boolean status = false;
        if (con != null) {
            try {
                // A subscribed presence is sent before the roster entry is created, which approves
                // the contact's request to see this user's presence.
                Presence subscription = new Presence(Presence.Type.subscribed);
                // Only a bare account name fits here: for example, "alice" on service "chat"
                // becomes "alice@chat".
                userName += "@" + con.getServiceName();
                subscription.setTo(userName);
                con.sendPacket(subscription);
                con.getRoster().createEntry(userName, name, new String[]{groupName});
                status = true;
            } catch (Exception e) {
                status = false;
                e.printStackTrace();
            }
        } else {
            status = false;
        }
        return status;
    }

    /**
     * 从好友列表中删除某好友
     * <p>Function: removeUser</p>
     */
    public boolean removeUser(String userName) {
        boolean status = false;
        if (con != null) {
            try {
                Roster roster = con.getRoster();
                RosterEntry entry = null;
                // Names that already contain "@" are looked up as given; bare names get the
                // service domain appended. If that lookup finds nothing, the raw name is tried
                // again as a fallback.
                if (userName.contains("@")) {
                    entry = roster.getEntry(userName);
                } else {
                    entry = roster.getEntry(userName + "@" + con.getServiceName());
                }
                if (entry == null) {
                    entry = roster.getEntry(userName);
                }
                roster.removeEntry(entry);
                status = true;
            } catch (Exception e) {
                e.printStackTrace();
                status = false;
            }
        } else {
            status = false;
        }
        return status;
    }


    /**
     * 搜索好友
     * <p>Function: searchUsers</p>
     */
    public List<HashMap<String, String>> searchUsers(String userName) {
        if (con == null) {
            return null;
        }
        List<HashMap<String, String>> hashlist = new ArrayList<HashMap<String, String>>();
        try {
            ServiceDiscoveryManager disManager =
                    new ServiceDiscoveryManager(con);
            UserSearchManager usm = new UserSearchManager(con);
            // The search form comes from the service domain itself, while the filled answer is
            // sent to the "search." subdomain of that service.
            Form searchForm = usm.getSearchForm(con.getServiceName());
            Form answerForm = searchForm.createAnswerForm();
            answerForm.setAnswer("userAccount", true);
            answerForm.setAnswer("userPhote", userName);
            ReportedData data = usm.getSearchResults(answerForm, "search." + con.getServiceName());

            Iterator<ReportedData.Row> it = data.getRows();
            ReportedData.Row row = null;
            while (it.hasNext()) {
                HashMap<String, String> map = new HashMap<String, String>();
                row = it.next();
                // Only the first value of each reported field is kept. The map keys match the form
                // field names exactly.
                map.put("userAccount", row.getValues("userAccount").next().toString());
                map.put("userPhote", row.getValues("userPhote").next().toString());
                //将好友存进到集合中
                hashlist.add(map);
            }
        } catch (XMPPException e) {
            e.printStackTrace();
        }
        // An empty list can mean either no matches or a failed search, because the XMPPException
        // is caught above.
        return hashlist;

    }

    /**
     * 踢人
     * <p>Function: kicksGroupMember</p>
     */
    public boolean kicksGroupMember(MultiUserChat muc, String memberNickName, String reason) {
        // Needs the member's room nickname, not a JID. It does not check con; the MultiUserChat's
        // own connection is used.
        boolean status = false;
        try {
            muc.kickParticipant(memberNickName, reason);
            status = true;
        } catch (XMPPException e) {
            e.printStackTrace();
            status = false;
        }

        return status;
    }

    /**
     * 添加分组
     * <p>Function: addGroup</p>
     *
     * @param groupName 组名
     * @return false or true
     */
    public boolean addGroup(String groupName) {
        boolean status = false;
        if (con != null) {
            try {
                // Creates the group in the local roster; false comes back only when creation
                // throws.
                con.getRoster().createGroup(groupName);
                Log.v("addGroup", groupName + "创建成功");
                status = true;
            } catch (Exception e) {
                status = false;
                e.printStackTrace();
            }
        } else {
            status = false;
        }
        return status;
    }

    /**
     * 获取到roster中所有的分组
     * <p>Function: getGroups</p>
     */
    public List<RosterGroup> getGroups() {
        if (con == null) {
            return null;
        }
        // Copies into a new list, so callers can change it without touching the roster's own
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
     * 获取某个组内好友信息
     * <p>Function: getEntriesByGroup</p>
     */
    public List<RosterEntry> getEntriesByGroup(String groupName) {
        if (con == null) {
            return null;
        }
        List<RosterEntry> Entrieslist = new ArrayList<RosterEntry>();
        RosterGroup rosterGroup = con.getRoster().getGroup(groupName);
        // An unknown group name gives an empty list rather than null. Null is reserved for a
        // missing connection.
        if (rosterGroup == null) {
            return Entrieslist;
        }
        Collection<RosterEntry> rosterEntry = rosterGroup.getEntries();
        Iterator<RosterEntry> i = rosterEntry.iterator();
        while (i.hasNext()) {
            Entrieslist.add(i.next());
        }
        return Entrieslist;
    }

    /**
     * 获取所有好友信息
     * <p>Function: getAllEntries</p>
     */
    public List<RosterEntry> getAllEntries() {
        if (con == null) {
            return null;
        }
        List<RosterEntry> Entrieslist = new ArrayList<RosterEntry>();
        Collection<RosterEntry> rosterEntry = con.getRoster().getEntries();
        Iterator<RosterEntry> i = rosterEntry.iterator();
        while (i.hasNext()) {
            Entrieslist.add(i.next());
        }
        return Entrieslist;
    }


}
