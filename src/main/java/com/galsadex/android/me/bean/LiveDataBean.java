/*
 * Groups one live room's state: the current DanmuBean, the room entity, a list of BeanUser
 * messages, a list of member strings, a people count and an int named meTang. The count and lists
 * are changed in place by the helper methods.
 */
package com.galsadex.android.me.bean;

import java.util.ArrayList;

public class LiveDataBean {
    private DanmuBean danmuBean;
    private JoinRoomEntity roominfo;
    /**
     * Both lists start empty, so the getters return non-null unless a setter stores null. Getters
     * return the live list, so edits through them change this object.
     */
    private ArrayList<BeanUser> MucList = new ArrayList<>();
    private ArrayList<String> memberList = new ArrayList<>();

    public ArrayList<String> getMemberList() {
        return memberList;
    }

    public void setMemberList(ArrayList<String> memberList) {
        this.memberList = memberList;
    }

    /**
     * Increments by one with no upper bound. leftRoomPeopleNums decrements with no floor, so the
     * count goes negative if leaves outnumber joins since the last setRoomPeopleNums.
     */
    public void addRoomPeopleNums() {
        roomPeopleNums++;
    }

    public void leftRoomPeopleNums() {
        roomPeopleNums--;
    }

    private int roomPeopleNums;

    public int getRoomPeopleNums() {
        return roomPeopleNums;
    }

    public void setRoomPeopleNums(int roomPeopleNums) {
        this.roomPeopleNums = roomPeopleNums;
    }

    private int meTang;

    public int getMeTang() {
        return meTang;
    }

    public void setMeTang(int meTang) {
        this.meTang = meTang;
    }

    public ArrayList<BeanUser> getMucList() {
        return MucList;
    }

    public void setMucList(ArrayList<BeanUser> mucList) {
        MucList = mucList;
    }

    /**
     * Appends to whatever list is current, including one passed to setMucList; it throws if that
     * list is null.
     */
    public void addMsg(BeanUser bean) {
        MucList.add(bean);
    }

    public JoinRoomEntity getRoominfo() {
        return roominfo;
    }

    public void setRoominfo(JoinRoomEntity roominfo) {
        this.roominfo = roominfo;
    }

    public DanmuBean getDanmuBean() {
        return danmuBean;
    }

    public void setDanmuBean(DanmuBean danmuBean) {
        this.danmuBean = danmuBean;
    }
}
