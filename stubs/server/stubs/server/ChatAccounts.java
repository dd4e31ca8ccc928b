// Part of the API server stand-in: the chat accounts it keeps on the chat server replacement.
package stubs.server;

import java.util.Map;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.packet.VCard;

/**
 * The API server's side of the chat server (prosody, XMPP domain "localhost"): keeps each app
 * user's chat account (username = user id, password = the captcha the user last logged in with)
 * and its vCard in step with the API's user store. The app logs in with exactly those
 * credentials. Works with Smack 3.2.1; when the chat server is not running it logs and reports
 * false, and the caller tries again at the user's next login.
 */
final class ChatAccounts {

    /** Own resource, so that the server's short sessions never replace the app's session. */
    private static final String RESOURCE = "apiserver";
    static final String HOST = System.getProperty("stubs.xmppHost", ApiServer.ADDR);
    static final int PORT = Integer.getInteger("stubs.xmppPort", 5222);
    static final String DOMAIN = "localhost";

    static {
        SmackConfiguration.setPacketReplyTimeout(5000);
    }

    private ChatAccounts() {
    }

    /**
     * Makes the account exist with password newPw and writes the vCard. knownPw is the password
     * the chat server holds as far as the API knows (null when no account was made yet).
     *
     * @return true when the account and vCard are in place
     */
    static boolean sync(String user, String knownPw, String newPw, Map<String, String> card) {
        try {
            XMPPConnection con = null;
            String[] tries = knownPw == null || knownPw.equals(newPw)
                    ? new String[] {newPw} : new String[] {knownPw, newPw};
            for (String pw : tries) {
                con = login(user, pw);
                if (con != null) {
                    if (!pw.equals(newPw)) {
                        new AccountManager(con).changePassword(newPw);
                        log("chat password of " + user + " changed");
                    }
                    break;
                }
            }
            if (con == null) {
                con = connect();
                new AccountManager(con).createAccount(user, newPw);
                con.login(user, newPw, RESOURCE);
                log("chat account " + user + "@" + DOMAIN + " created");
            }
            try {
                VCard v = new VCard();
                v.setNickName(card.get("NICKNAME"));
                for (Map.Entry<String, String> e : card.entrySet()) {
                    if (!"NICKNAME".equals(e.getKey()) && e.getValue() != null) {
                        v.setField(e.getKey(), e.getValue());
                    }
                }
                v.save(con);
            } finally {
                con.disconnect();
            }
            return true;
        } catch (Throwable e) {
            log("chat account " + user + " not synced (chat server " + HOST + ":" + PORT + "): " + e);
            return false;
        }
    }

    private static XMPPConnection connect() throws Exception {
        ConnectionConfiguration cfg = new ConnectionConfiguration(HOST, PORT, DOMAIN);
        cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        cfg.setSASLAuthenticationEnabled(true);
        cfg.setCompressionEnabled(false);
        cfg.setReconnectionAllowed(false);
        cfg.setSendPresence(false);
        cfg.setRosterLoadedAtLogin(false);
        XMPPConnection con = new XMPPConnection(cfg);
        con.connect();
        return con;
    }

    /** A logged-in connection, or null when the chat server refuses these credentials. */
    private static XMPPConnection login(String user, String pw) throws Exception {
        XMPPConnection con = connect();
        try {
            con.login(user, pw, RESOURCE);
            return con;
        } catch (Exception e) {
            con.disconnect();
            return null;
        }
    }

    private static void log(String s) {
        System.out.println("[api] " + s);
    }
}
