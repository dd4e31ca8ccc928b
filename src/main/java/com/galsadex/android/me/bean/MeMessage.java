/*
 * Describes one room message as a string type code, a body, a count, an extra string, sender
 * details, a time stamp and a total. Most constructors fill the sender id, name, level and avatar
 * from the UserEntity captured from BaseInfo.base_user, and stamp the time with
 * DateUtils.getCurrentTime(). Four of them hard-code the type code. Two others take every sender
 * detail as arguments and ignore the captured user. Getters and setters then read or change each
 * field freely.
 */
package com.galsadex.android.me.bean;

import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.publics.DateUtils;

public class MeMessage {
    private String msgType;

    /**
     * Starts at 0; one constructor reuses it to hold the audience total rather than a gift count.
     */
    private int giftNums = 0;

    private String msgBody;

    private String msgAdd;

    private String userName;

    private String userLevel;

    private String userAvatar;

    private long msgtime;

    private int userId;
    private int meTotal = 0;
    private String object;
    private String sex;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * This initializer runs before every constructor body, so it holds whatever BaseInfo.base_user
     * referenced at construction time. Constructors that read it throw NullPointerException if
     * that reference was null.
     */
    UserEntity user = BaseInfo.base_user;

    /**
     * The caller gives the type code; sex is not copied, so it stays null.
     */
    public MeMessage(String msgType, String msgBody) {
        super();
        this.msgType = msgType;
        userId = user.getId();
        userName = user.getName();
        userLevel = user.getLevel();
        userAvatar = user.getAvatar();
        this.msgBody = msgBody;
        this.msgtime = DateUtils.getCurrentTime();
    }

    // 送礼
    public MeMessage(String msgType, String msgBody, int giftNums, String msgAdd, int meTotal, String level) {
        super();
        this.msgType = msgType;
        userId = user.getId();
        userName = user.getName();
        // The level comes from the argument rather than the captured user, so a gift message can
        // carry a level that differs from the global one.
        userLevel = level;
        userAvatar = user.getAvatar();
        this.msgBody = msgBody;
        this.msgtime = DateUtils.getCurrentTime();
        this.giftNums = giftNums;
        this.msgAdd = msgAdd;
        this.meTotal = meTotal;
    }

    /**
     * Leaves everything at its default: null strings, zero ints and msgtime 0.
     */
    public MeMessage() {
        super();
    }

    /**
     * Sets only msgtime; the type code and all user fields stay null or 0.
     */
    public MeMessage(long msgtime) {
        super();
        this.msgtime = msgtime;
    }

    public MeMessage(String msgBody) {
        super();

        // Fixed type code; the caller supplies only the body.
        this.msgType = "0x1915";
        userId = user.getId();
        userName = user.getName();
        userLevel = user.getLevel();
        userAvatar = user.getAvatar();
        this.msgBody = msgBody;
        this.msgtime = DateUtils.getCurrentTime();
    }

    // 在线观众人数
    public MeMessage(String msgBody, int audienceTotalNum, int meTotal) {
        super();
        // The audience total goes into giftNums, not a dedicated field, so readers of this type
        // code must treat giftNums as the audience count. For example, ("x", 120, 7) gives
        // giftNums 120 and meTotal 7.
        this.msgType = "0x8888";
        userId = user.getId();
        userName = user.getName();
        userLevel = user.getLevel();
        userAvatar = user.getAvatar();
        this.msgBody = msgBody;
        this.msgtime = DateUtils.getCurrentTime();
        this.giftNums = audienceTotalNum;
        this.meTotal = meTotal;
    }

    public MeMessage(String msgBody, int giftNums) {
        super();
        // Fixed type code, with the caller's count stored in giftNums.
        this.msgType = "0x1103";
        userId = user.getId();
        userName = user.getName();
        userLevel = user.getLevel();
        userAvatar = user.getAvatar();
        this.msgBody = msgBody;
        this.giftNums = giftNums;
        this.msgtime = DateUtils.getCurrentTime();
    }

    // 群红包出现
    public MeMessage(int redId, String msgBody) {
        super();
        // The red packet id is stored as text in msgAdd, so 42 becomes "42". This is the only
        // constructor that also copies the user's sex.
        this.msgType = "0x1224";
        userId = user.getId();
        userName = user.getName();
        userLevel = user.getLevel();
        userAvatar = user.getAvatar();
        this.msgBody = msgBody;
        this.msgtime = DateUtils.getCurrentTime();
        this.msgAdd = redId + "";
        this.sex  =  user.getSex();
    }

    /**
     * Takes the sender fields directly; userLevel, userAvatar and sex stay null, and the captured
     * user is ignored.
     */
    public MeMessage(String msgType, int giftNums, String msgBody,
                     String msgAdd, String userName, long msgtime, int userId) {
        super();
        this.msgType = msgType;
        this.giftNums = giftNums;
        this.msgBody = msgBody;
        this.msgAdd = msgAdd;
        this.userName = userName;
        this.msgtime = msgtime;
        this.userId = userId;
    }

    /**
     * Like the form above but takes level and avatar instead of msgAdd, which stays null.
     */
    public MeMessage(String msgType, int giftNums, String msgBody,
                     String userName, String userLevel, String userAvatar, long msgtime, int userId) {
        super();
        this.msgType = msgType;
        this.giftNums = giftNums;
        this.msgBody = msgBody;
        this.userName = userName;
        this.userLevel = userLevel;
        this.userAvatar = userAvatar;
        this.msgtime = msgtime;
        this.userId = userId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getGiftNums() {
        return giftNums;
    }

    public void setGiftNums(int giftNums) {
        this.giftNums = giftNums;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getMsgAdd() {
        return msgAdd;
    }

    public void setMsgAdd(String msgAdd) {
        this.msgAdd = msgAdd;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public long getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(long msgtime) {
        this.msgtime = msgtime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMeTotal() {
        return meTotal;
    }

    public void setMeTotal(int meTotal) {
        this.meTotal = meTotal;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    /**
     * Multi-line text with a fixed marker prefix that makes it easy to spot in logs; sex is not
     * included.
     */
    @Override
    public String toString() {
        return "@#@#@#@#@#@#@# MeMessage [\n msgType=" + msgType
                + "\n giftNums=" + giftNums
                + "\n msgBody=" + msgBody
                + "\n msgAdd=" + msgAdd
                + "\n userName=" + userName
                + "\n userLevel=" + userLevel
                + "\n userAvatar=" + userAvatar
                + "\n msgtime=" + msgtime
                + "\n userId=" + userId
                + "\n meTotal=" + meTotal
                + "\n object=" + object
                + "\n]";
    }


}
