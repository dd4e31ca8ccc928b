/*
 * Holds one user's profile, counters and balances, filled by fastjson through @JSONField keys and
 * accessors and marked for the xUtils table AttentUser. Most accessors are plain, but two
 * transform their value. setName stores the EmojiToString-encoded form and getName decodes it.
 * getSex rewrites an "unknown" sex to "female" in the field itself. MeMessage reads id, name,
 * level, avatar and sex from this class to stamp outgoing messages.
 */
package com.galsadex.me.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.galsadex.me.utils.EmojiToString;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "AttentUser")
public class UserEntity implements Serializable {
	/**
	 * Because the class is Serializable, Java serialization also needs each element of this list
	 * to be Serializable, or writeObject throws NotSerializableException.
	 */
	@JSONField(name = "thirdpartAccount")
	private List<ThirdpartAccountEntity> thirdpartAccount;
	
	private int blockUserId;//封号用户id
	public int getAge() {
		return age;
	}

	public List<ThirdpartAccountEntity> getThirdpartAccount() {
		return thirdpartAccount;
	}

	public void setThirdpartAccount(List<ThirdpartAccountEntity> thirdpartAccount) {
		this.thirdpartAccount = thirdpartAccount;
	}

	public int getBlockUserId() {
		return blockUserId;
	}

	public void setBlockUserId(int blockUserId) {
		this.blockUserId = blockUserId;
	}

	//头像地址
	@JSONField(name = "avatar")
	private String avatar;
	
	//保存头像
	@JSONField(name = "firstavatar")
	private String firstavatar;//第一个头像

	/**
	 * No getter or setter is declared, so code outside the class sees it only through toString or
	 * through annotation-driven reflection.
	 */
	@Id(column = "_id")
	@Column(column = "_id")
	private int _id;//数据库主键
	
	/**
	 * The empty default is assigned directly, not through setName, so it is stored unencoded.
	 */
	@Column(column = "name")
	@JSONField(name = "name")
	private String name = "";//姓名
	
	@JSONField(name = "age")
	private int age;//年龄
	
	@JSONField(name = "signature")
	private String signature = "我很懒，所以什么都没写";
	
	@JSONField(name = "profession")
	private String profession;//职业
	
	@JSONField(name = "chinesecoin")
	private int chinesecoin;
	
	/**
	 * A boxed Long, so it is null until set; unboxing getExp() into a long then throws
	 * NullPointerException.
	 */
	@JSONField(name = "exp")
	private Long exp;//经验值
	
	@JSONField(name = "fanscount")
	private int fanscount;//粉丝数量	
	
	@JSONField(name = "followercount")
	private int followercount;//关注数量	
	
	/**
	 * Kept apart from userId and blockUserId; MeMessage fills its own userId from this id, not
	 * from the userId field.
	 */
	@JSONField(name = "id")
	private int id;//id	
	
	@JSONField(name = "livecount")
	private int livecount;//直播次数	
	
	@JSONField(name = "userId")
	private int userId;//用户id	
	
	@JSONField(name = "sex")
	private String sex;//性别
	
	/**
	 * A String that defaults to "1"; MeMessage copies it unchanged into userLevel.
	 */
	@JSONField(name = "level")
	private String level="1";//等级
	
	@JSONField(name = "levelname")
	private String levelname;//等级名称
	
	@JSONField(name = "likecount")
	private int likecount;//点赞数
	
	@JSONField(name = "mecoinbalance")
	private int mecoinbalance;//我点币余额
	
	@JSONField(name = "mecointotal")
	private int mecointotal;//我点币总	
	
	/**
	 * Defaults to the empty string rather than null.
	 */
	@JSONField(name = "msisdn")
	private String msisdn="";//手机号	
	
	@JSONField(name = "sentgiftcount")
	private int sentgiftcount;//送出的礼物数量
	
	/**
	 * Boxed like exp, so getSentgiftmoneycount() returns null when never set.
	 */
	@JSONField(name = "sentgiftmoneycount")
	private Long sentgiftmoneycount;//送出礼物金额数量
	@JSONField(name = "sentredenvelopcount")
	private int sentredenvelopcount;//送出的红包次数
	/**
	 * Applies to the field declared after the blank lines below.
	 */
	@JSONField(name = "sentredenvelopmoneycount")
	
	
	private int sentredenvelopmoneycount;//送出的红包金额数

	@JSONField(name = "price")
	private int price;//价钱
	@JSONField(name = "count")
	private int count;
	
	private int Meid;

	private String instruction;

	@JSONField(name = "money")
	private int money;//收支明细金额

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getLivecount() {
		return livecount;
	}

	public void setLivecount(int livecount) {
		this.livecount = livecount;
	}

	public String getProfession() {
		return profession;
	}


	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	@Column(column = "captcha")
	private String captcha;//验证码

	/**
	 * Decodes the stored value with StringToEmojiTo, the counterpart of the encoding in setName;
	 * the unencoded default also passes through this call.
	 */
	public String getName() {
		return EmojiToString.StringToEmojiTo(name);
	}

	/**
	 * Encodes before storing, so the field and toString hold the encoded form while getName
	 * returns the decoded one.
	 */
	public void setName(String name) {
		this.name = EmojiToString.EmojiToString(name);
	}

	/**
	 * Changes the field itself: "unknown" in any letter case, such as "UNKNOWN", becomes "female"
	 * for good; a null sex returns null, because equalsIgnoreCase is called on the literal.
	 */
	public String getSex() {
		if("unknown".equalsIgnoreCase(sex)){
			sex="female";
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

	public int getChinesecoin() {
		return chinesecoin;
	}

	public void setChinesecoin(int chinesecoin) {
		this.chinesecoin = chinesecoin;
	}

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

	public int getFanscount() {
		return fanscount;
	}

	public void setFanscount(int fanscount) {
		this.fanscount = fanscount;
	}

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

	public int getSentgiftcount() {
		return sentgiftcount;
	}

	public void setSentgiftcount(int sentgiftcount) {
		this.sentgiftcount = sentgiftcount;
	}

	public Long getSentgiftmoneycount() {
		return sentgiftmoneycount;
	}

	public void setSentgiftmoneycount(Long sentgiftmoneycount) {
		this.sentgiftmoneycount = sentgiftmoneycount;
	}

	public int getSentredenvelopcount() {
		return sentredenvelopcount;
	}

	public void setSentredenvelopcount(int sentredenvelopcount) {
		this.sentredenvelopcount = sentredenvelopcount;
	}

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

	/**
	 * Reads the fields directly, so name appears in its encoded form and sex as stored, before any
	 * rewrite by getSex.
	 */
	@Override
	public String toString() {
		return "UserEntity [msisdn=" + msisdn + ", captcha=" + captcha + ", name=" + name + ", age=" + age
				+ ", signature=" + signature + ", profession=" + profession + ", avatar=" + avatar + ", chinesecoin="
				+ chinesecoin + ", exp=" + exp + ", fanscount=" + fanscount + ", followercount=" + followercount
				+ ", id=" + id + ", livecount=" + livecount + ", userId=" + userId + ", _id=" + _id + ", sex=" + sex
				+ ", level=" + level + ", levelname=" + levelname + ", likecount=" + likecount + ", mecoinbalance="
				+ mecoinbalance + ", mecointotal=" + mecointotal + ", sentgiftcount=" + sentgiftcount
				+ ", sentgiftmoneycount=" + sentgiftmoneycount + ", sentredenvelopcount=" + sentredenvelopcount
				+ ", sentredenvelopmoneycount=" + sentredenvelopmoneycount + ", price=" + price + ", count=" + count
				+ ", Meid=" + Meid + ", money=" + money + ", instruction=" + instruction + ", blockUserId="
				+ blockUserId + ", thirdpartAccount=" + thirdpartAccount + "]";
	}

	
	
	
}
