package com.galsadex.android.me.bean;

/**
 * 推送消息附带的内容（PushEntity.additional）。
 */
public class PushBead {
}
