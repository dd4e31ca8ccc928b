/*
 * Holds one gift as a plain mutable record, mapped by xUtils DB annotations onto the GiftInfoBean
 * table with one annotated column per field. Callers fill it either through the no-arg constructor
 * plus setters or through the all-fields constructor. Getters and setters read and write the
 * fields directly with no checks, and toString prints every field for logging.
 */
package com.galsadex.android.me.bean;

import android.graphics.drawable.Drawable;

import com.galsadex.android.me.utils.publics.DateUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "GiftInfoBean")
public class GiftInfoBean {

	@Id(column = "_id")
	@Column(column = "_id")
	private long _id;
	@Column(column = "active")
	private boolean active;
	@Column(column = "exp")
	private int exp;
	@Column(column = "id")
	private int id;
	@Column(column = "name")
	private String name;
	@Column(column = "icon")
	private String icon;
	@Column(column = "gif")
	private String gif;
	@Column(column = "iconID")
	private int iconID;
	@Column(column = "price")
	private int price;
	@Column(column = "support_degree")
	private int support_degree;
	@Column(column = "type")
	private int type;

	/**
	 * IsCheck starts false for objects made through the no-arg constructor, while the full
	 * constructor sets it from its isCheck argument.
	 */
	@Column(column = "IsCheck")
	private boolean IsCheck = false;

	@Column(column = "iconD")
	private Drawable iconD;

	/**
	 * time is stamped from DateUtils.getCurrentTime() when the object is created, so a bean built
	 * with the no-arg constructor carries its creation time; the full constructor overwrites it
	 * with the passed value.
	 */
	@Column(column = "time")
	private long time = DateUtils.getCurrentTime();

	public GiftInfoBean() {
	}

	public GiftInfoBean(long _id, boolean active, int exp, int id, String name, String icon, String gif, int iconID,
			int price, int support_degree, int type, boolean isCheck, Drawable iconD, long time) {
		super();
		this._id = _id;
		this.active = active;
		this.exp = exp;
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.gif = gif;
		this.iconID = iconID;
		this.price = price;
		this.support_degree = support_degree;
		this.type = type;
		// The field IsCheck and the parameter isCheck differ only in case, so no this prefix is
		// needed to tell them apart.
		IsCheck = isCheck;
		this.iconD = iconD;
		this.time = time;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getGif() {
		return gif;
	}

	public void setGif(String gif) {
		this.gif = gif;
	}

	public int getIconID() {
		return iconID;
	}

	public void setIconID(int iconID) {
		this.iconID = iconID;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getSupport_degree() {
		return support_degree;
	}

	public void setSupport_degree(int support_degree) {
		this.support_degree = support_degree;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The accessor names follow the capitalized field IsCheck, which gives isIsCheck rather than
	 * isCheck.
	 */
	public boolean isIsCheck() {
		return IsCheck;
	}

	public void setIsCheck(boolean isCheck) {
		IsCheck = isCheck;
	}

	public Drawable getIconD() {
		return iconD;
	}

	public void setIconD(Drawable iconD) {
		this.iconD = iconD;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		// iconD is printed through the Drawable's own toString, so the output shows its class and
		// hash, not the image.
		return "GiftInfoBean [_id=" + _id + ", active=" + active + ", exp=" + exp + ", id=" + id + ", name=" + name
				+ ", icon=" + icon + ", gif=" + gif + ", iconID=" + iconID + ", price=" + price + ", support_degree="
				+ support_degree + ", type=" + type + ", IsCheck=" + IsCheck + ", iconD=" + iconD + ", time=" + time
				+ "]";
	}

}
