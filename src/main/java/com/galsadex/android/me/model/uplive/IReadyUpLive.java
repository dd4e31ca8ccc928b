package com.galsadex.android.me.model.uplive;

import org.jivesoftware.smackx.muc.MultiUserChat;

public interface IReadyUpLive {
	/**
	 * 通过确认开始直播
	 * @param muc
	 * @param xmpproomjid
	 * @param liveId
	 * @param uplive
	 * @param roomname
	 */
	void StartUpLive(MultiUserChat muc, String xmpproomjid, String liveId, String uplive, String roomname);
	
	/**
	 * 分享直播房间
	 * @param ShareType
	 * @param roomid
	 */
	public void ShareLive(final int ShareType,final String roomid);

	/**
	 * 创建聊天室
	 * @param xmpproomjid
	 */
	MultiUserChat CreatXmppRoom(String xmpproomjid);

	/**
	 * 点击开启地理位置
	 * @param isOn
	 */
	void OpenLocation(Boolean isOn);

	/**
	 * 获取网络数据
	 * @param roomname
	 * @param xmpproomjid
	 * @param Tag
	 * @param ShareType
	 */
	void GetNetDate(String roomname, String xmpproomjid, String Tag, int ShareType);
}
