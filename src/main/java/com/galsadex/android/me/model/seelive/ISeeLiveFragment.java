/*
 * Contract for the viewer side of a live room: joining and leaving, reading host info, head count,
 * chat list and member list, receiving and sending chat, checking the ban state and keeping a
 * running gift total.
 */
package com.galsadex.android.me.model.seelive;

import com.galsadex.android.me.bean.BeanUser;
import com.galsadex.android.me.bean.JoinRoomEntity;
import com.galsadex.android.me.constant.XmppType;

import java.util.List;

public interface ISeeLiveFragment {

    /**
     * 拿到房间主播的数据
     *
     * @return
     */
    JoinRoomEntity GetOwnerInfo();

    /**
     * 加入房间
     */
    void JoinRoom();

    /**
     * 离开房间
     */
    void LeaveRoom();

    /**
     * 当前房间人数
     *
     * @return
     */
    String getRoomNums();

    /**
     * 获得房间消息列表
     *
     * @return
     */
    List<BeanUser> getMucList();

    /**
     * 接收聊天文字内容
     */
    void receiveMsg(String message);

    /**
     * Sends chat text as the given message type.
     */
    void sendMsg(String msg, XmppType type);

    int getMeTang();

    List<String> getMemberList();

    void chechChatAuth(String userId);

    /**
     * Adds sendnum times sendmetang to the running total.
     */
    void operation(int sendnum,int sendmetang);
}
