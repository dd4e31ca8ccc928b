/*
 * Models one user record that xUtils DbUtils maps to the AttentUser table and that Java
 * serialization can also carry. Only _id, captcha and name carry @Column annotations, with _id as
 * the key. The fields name, signature and userName are kept in the form StringUtils.SetBase64Name
 * produces: the named setters and the constructors convert on the way in, and getName,
 * getSignature and getUserName convert back with GetBase64Name. The Xmpp accessors pass the stored
 * form through untouched. The remaining fields are counters, coin amounts and profile strings with
 * direct accessors.
 */
package com.galsadex.android.me.bean;

import com.galsadex.android.me.utils.publics.StringUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "AttentUser")
public class UserEntity implements Serializable {
	/**
	 * Fixed at 1, so Java serialization treats instances written before a compatible field change
	 * as the same class version.
	 */
	private static final long serialVersionUID = 1L;
	private int Meid;
	/**
	 * Database key column, separate from both id and userId, which hold their own values.
	 */
	@Id(column = "_id")
	@Column(column = "_id")
	private int _id;
	@Column(column = "captcha")
	private String captcha = "";
	@Column(column = "name")
	private String name = "";
	private String msisdn = "";
	/**
	 * The default is stored as written, whereas setSignature and both constructors pass their
	 * input through SetBase64Name first.
	 */
	private String signature = "我很懒，所以什么都没写";
	private String avatar;
	private String sex;
	/**
	 * Level stays a string and starts at "1" until a constructor or setLevel replaces it.
	 */
	private String level = "1";
	/**
	 * Written only by the first constructor, in SetBase64Name form; no setter exists for it.
	 */
	private String userName;
	private int id;

	public int getBlockUserId() {
		return blockUserId;
	}

	public void setBlockUserId(int blockUserId) {
		this.blockUserId = blockUserId;
	}

	public UserEntity() {

	}

	/**
	 * Fills userId and userName but leaves id at 0 and name at its default, so callers that need
	 * getId or getName must use the second constructor or the setters.
	 */
	public UserEntity(int userId, String avatar, String sex, String level,
			String userName, String signature) {
		this.userId = userId;
		this.avatar = avatar;
		this.sex = sex;
		this.level = level;
		this.userName = StringUtils.SetBase64Name(userName);
		this.signature = StringUtils.SetBase64Name(signature);
	}

	/**
	 * Fills id and name instead, leaving userId at 0 and userName null.
	 */
	public UserEntity(String name, String signature, String avatar,int id,String sex,String level) {
		this.name = StringUtils.SetBase64Name(name);
		this.signature = StringUtils.SetBase64Name(signature);
		this.avatar = avatar;
		this.id = id;
		this.sex = sex;
		this.level = level;
	}

	public String getUserName() {
		return StringUtils.GetBase64Name(userName);
	}

	private int age;
	private String firstavatar;

	public int getAge() {
		return age;
	}

	private List<ThirdpartAccountEntity> thirdpartAccount;

	public List<ThirdpartAccountEntity> getThirdpartAccount() {
		return thirdpartAccount;
	}

	public void setThirdpartAccount(List<ThirdpartAccountEntity> thirdpartAccount) {
		this.thirdpartAccount = thirdpartAccount;
	}
	private int blockUserId;
	public String getName() {
		return StringUtils.GetBase64Name(name);
	}
	
	/**
	 * Returns name in its stored, converted form for callers that must pass that value on rather
	 * than the readable one; setXmppName writes it back the same way.
	 */
	public String getXmppName() {
		return name;
	}

	private int money;

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	private int price;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	private int livecount;

	public int getLivecount() {
		return livecount;
	}

	public void setLivecount(int livecount) {
		this.livecount = livecount;
	}

	private String profession;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	private int count;

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getSignature() {
		return StringUtils.GetBase64Name(signature);
	}

	public void setSignature(String signature) {
		this.signature = StringUtils.SetBase64Name(signature);
	}
	
	
	/**
	 * Reads and writes signature without conversion, so setXmppSignature needs a value already in
	 * SetBase64Name form for getSignature to decode it.
	 */
	public String getXmppSignature() {
		return signature;
	}

	public void setXmppSignature(String signature) {
		this.signature = signature;
	}
	

	public void setName(String name) {
		this.name = StringUtils.SetBase64Name(name);
	}
	
	public void setXmppName(String name) {
		this.name = name;
	}

	/**
	 * Rewrites the field itself when it holds "unknown" in any letter case, e.g. "UNKNOWN" becomes
	 * "female" and stays so afterwards; null comes back as null because equalsIgnoreCase(null) is
	 * false.
	 */
	public String getSex() {
		if ("unknown".equalsIgnoreCase(sex)) {
			sex = "female";
		}
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	private int chinesecoin;

	public int getChinesecoin() {
		return chinesecoin;
	}

	public void setChinesecoin(int chinesecoin) {
		this.chinesecoin = chinesecoin;
	}

	/**
	 * exp and sentgiftmoneycount are boxed Longs and read as null until set, so unboxing them to
	 * long before that throws NullPointerException.
	 */
	private Long exp;
	private int userId;

	public Long getExp() {
		return exp;
	}

	public void setExp(Long exp) {
		this.exp = exp;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	private int fanscount;

	public int getFanscount() {
		return fanscount;
	}

	public void setFanscount(int fanscount) {
		this.fanscount = fanscount;
	}

	private int followercount;

	public int getFollowercount() {
		return followercount;
	}

	public void setFollowercount(int followercount) {
		this.followercount = followercount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	private String levelname;
	private int likecount;
	private int mecoinbalance;
	private int mecointotal;

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public int getLikecount() {
		return likecount;
	}

	public void setLikecount(int likecount) {
		this.likecount = likecount;
	}

	public int getMecoinbalance() {
		return mecoinbalance;
	}

	public void setMecoinbalance(int mecoinbalance) {
		this.mecoinbalance = mecoinbalance;
	}

	public int getMecointotal() {
		return mecointotal;
	}

	public void setMecointotal(int mecointotal) {
		this.mecointotal = mecointotal;
	}

	private int sentgiftcount;

	public int getSentgiftcount() {
		return sentgiftcount;
	}

	public void setSentgiftcount(int sentgiftcount) {
		this.sentgiftcount = sentgiftcount;
	}

	private Long sentgiftmoneycount;

	public Long getSentgiftmoneycount() {
		return sentgiftmoneycount;
	}

	public void setSentgiftmoneycount(Long sentgiftmoneycount) {
		this.sentgiftmoneycount = sentgiftmoneycount;
	}

	private int sentredenvelopcount;

	public int getSentredenvelopcount() {
		return sentredenvelopcount;
	}

	public void setSentredenvelopcount(int sentredenvelopcount) {
		this.sentredenvelopcount = sentredenvelopcount;
	}

	private int sentredenvelopmoneycount;

	public int getSentredenvelopmoneycount() {
		return sentredenvelopmoneycount;
	}

	public void setSentredenvelopmoneycount(int sentredenvelopmoneycount) {
		this.sentredenvelopmoneycount = sentredenvelopmoneycount;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public String getFirstavatar() {
		return firstavatar;
	}

	public void setFirstavatar(String firstavatar) {
		this.firstavatar = firstavatar;
	}

	public long getServertime() {
		return servertime;
	}

	public void setServertime(long servertime) {
		this.servertime = servertime;
	}

	private long servertime;

	/**
	 * Prints the stored fields without decoding, so signature and userName appear in SetBase64Name
	 * form, and sex appears without the unknown-to-female rewrite.
	 */
	@Override
	public String toString() {
		return "UserEntity [signature=" + signature + ", avatar=" + avatar
				+ ", userId=" + userId + ", sex=" + sex + ", level=" + level
				+ ", userName=" + userName + "]";
	}
}
