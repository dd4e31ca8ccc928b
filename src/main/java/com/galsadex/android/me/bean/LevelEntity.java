package com.galsadex.android.me.bean;

/**
 * 等级表（库表 LevelEntity）：经验值在 expStart 到 expEnd 之间为 level 级。
 */
public class LevelEntity {
	private int id;
	private String level;
	private long expStart;
	private long expEnd;
}
