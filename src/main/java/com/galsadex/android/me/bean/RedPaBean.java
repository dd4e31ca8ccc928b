/*
 * Holds one red-envelope result: its id and state, the users in list, the current user in map and
 * randomMoney, each read and replaced through plain getters and setters with no checks.
 */
package com.galsadex.android.me.bean;

import java.util.List;

public class RedPaBean extends BaseBean{
	/**
	 * list:[ {}] 抢到红包的人员信息
	 * map:{}  当前用户信息
	 * randomMoney  你抢到的随机金额
	 */
	private int redId;//红包id
	/**
	 * Kept as a raw int; the meaning of each value is not defined here.
	 */
	private int state;//状态
	private List<UserEntity> list;
	 private UserEntity map;
	 /**
	  * An int, so the amount has no fractional part, and it stays 0 until setRandomMoney runs.
	  */
	 private int randomMoney;
	 
	 
	public int getRedId() {
		return redId;
	}
	public void setRedId(int redId) {
		this.redId = redId;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public List<UserEntity> getList() {
		return list;
	}
	public void setList(List<UserEntity> list) {
		this.list = list;
	}
	public UserEntity getMap() {
		return map;
	}
	public void setMap(UserEntity map) {
		this.map = map;
	}
	public int getRandomMoney() {
		return randomMoney;
	}
	public void setRandomMoney(int randomMoney) {
		this.randomMoney = randomMoney;
	}
	
	 
	 
}
