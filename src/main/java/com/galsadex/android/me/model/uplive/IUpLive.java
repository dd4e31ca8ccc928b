package com.galsadex.android.me.model.uplive;

import com.galsadex.android.me.bean.BeanUser;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.XmppType;

import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;

public interface IUpLive {
	/**
	 * 获取房间数量
	 * @return
	 */
	String getRoomNums();

	/**
	 * 获取总贝壳数
	 * @return
	 */
	int getMeTang();

	/**
	 * 初始化直播间需要的数据
	 * @param newmuc
	 */
	void initRoom(MultiUserChat newmuc);

	/**
	 * 作用
	 * 接受房间内人员的动态
	 */
	void onEventMainThread(CodeBean code);

	/**
	 * 获取聊天室消息
	 * @return
	 */
	List<BeanUser> getMucList();

	/**
	 * 接受消息
	 * @param msg
	 */
	void receiveMsg(String msg);

	/**
	 * 发送消息
	 * @param msg
	 */
	void sendMsg(String msg, XmppType type);

	/**
	 * 获取房间内的成员
	 * @return
	 */
	List<String> getMemberList();

	/**
	 * 礼物动作
	 * @param nums
	 * @param price
	 */
	void operation(int nums, int price);

	void EndUpLive();

	void StartHeat(String roomid);

}
