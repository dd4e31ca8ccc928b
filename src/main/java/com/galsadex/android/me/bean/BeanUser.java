/*
 * Holds one user's id, name strings, message, color and two level strings, plus a UserEntity. It
 * is filled by one of two constructors and changed through setters. getGrade and setGrade read and
 * write the same field as getLevel and setLevel, so the two pairs are interchangeable.
 */
package com.galsadex.android.me.bean;

public class BeanUser {
    private int id;
    private String user;
    private String addName;
    private String mesg;
    private String color;
    private String level;
    private UserEntity entity;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public UserEntity getEntity() {
        return entity;
    }

    public void setEntity(UserEntity entity) {
        this.entity = entity;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setAddName(String addName) {
        this.addName = addName;
    }

    public void setMesg(String mesg) {
        this.mesg = mesg;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Ordinary fields declared mid-class; only the nine-argument constructor or their setters fill
     * them, and otherwise they stay null.
     */
    private String newlevel;
    private String sex;

    public String getNewlevel() {
        return newlevel;
    }

    public void setNewlevel(String newlevel) {
        this.newlevel = newlevel;
    }

    /**
     * Full constructor; the argument order differs from the field order, with sex before newlevel,
     * so callers must match positions with care.
     */
    public BeanUser(int id, String user, String addName, String mesg,
                    String color, String level, String sex, String newlevel, UserEntity entity) {
        super();
        this.id = id;
        this.user = user;
        this.addName = addName;
        this.mesg = mesg;
        this.color = color;
        this.sex = sex;
        this.level = level;
        this.newlevel = newlevel;
        this.entity = entity;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUser() {
        return user;
    }

    public String getAddName() {
        return addName;
    }

    public String getMesg() {
        return mesg;
    }

    public String getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    /**
     * Alias of getLevel: it returns the level field, and setGrade below writes that same field.
     */
    public String getGrade() {
        return level;
    }

    public void setGrade(String grade) {
        this.level = grade;
    }

    /**
     * Shorter constructor; it leaves sex and newlevel null, so readers of getSex or getNewlevel
     * must handle null for users built this way.
     */
    public BeanUser(int id, String user, String addName, String mesg,
                    String color, String level, UserEntity entity) {
        super();
        this.id = id;
        this.user = user;
        this.addName = addName;
        this.mesg = mesg;
        this.color = color;
        this.level = level;
        this.entity = entity;
    }

}
