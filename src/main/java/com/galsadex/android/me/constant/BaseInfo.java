/*
 * Holds app-wide state as statics: fixed values from BuildConfig and the storage root, plus
 * mutable fields for the signed-in user, device, location and server config that any class may
 * read or write. Mutable fields keep their declared defaults (null, 0 or the given booleans) until
 * code elsewhere assigns them. The paths are built once, from the external storage directory, when
 * the class is first loaded; ADVERT_PATH and the other files all sit under ME_PATH.
 */
package com.galsadex.android.me.constant;

import android.os.Environment;

import com.galsadex.android.me.BuildConfig;
import com.galsadex.android.me.bean.UserEntity;

/**
 * 全局常量与运行时状态：当前用户、设备信息、服务器下发的配置、文件路径等。
 */
public class BaseInfo {

	/** 聊天服务器（openfire）的地址 */
	public static String XMPP_HOST() {
		// A fixed host name, the same on every call.
		return "localhost";
	}

	// ---------------- 当前用户 ----------------
	/** 当前登录用户的 id（字符串形式） */
	public static String UserId;
	/** 当前登录用户的 captcha，接口与 xmpp 登录都用它 */
	public static String Captcha;
	/** 当前登录用户 */
	public static UserEntity base_user;
	/** 本地是否保存有登录用户 */
	public static boolean IsLogin = false;
	/** 是否第一次打开应用 */
	public static boolean IsFirstOpen = true;
	/** xmpp 是否登录成功 */
	public static Boolean IsXmppLogin = false;
	/** 是否正在直播 */
	public static boolean Islive = false;
	/** 微信回调是否为直播分享的结果 */
	public static boolean IsliveShare = false;
	/** 当前是否有网络 */
	public static boolean ISNETCONTEXT = true;
	/** 服务器时间与本机时间之差（毫秒） */
	public static long timeDiff = 0;

	// ---------------- 设备信息 ----------------
	public static final String PACKNAME = BuildConfig.APPLICATION_ID;
	/**
	 * VERSION_CODE of the build; as a compile-time constant it is copied into the classes that
	 * read it.
	 */
	public static final int NEW_VERSION = BuildConfig.VERSION_CODE;
	/**
	 * Null until assigned elsewhere; the same holds for MODEL and BRAND, while the screen sizes
	 * start at 0.
	 */
	public static String DeviceId;
	public static String MODEL;
	public static String BRAND;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	/** 经度 */
	public static double longitude = 0.0;
	/** 纬度 */
	public static double latitude = 0.0;

	// ---------------- 服务器下发的配置（requestAppInfo） ----------------
	/** 蜜糖换中国币的比例 */
	public static String metochina;
	/** 人民币换中国币的比例 */
	public static String rmbtochina;
	/** 中国币换蜜糖的比例 */
	public static String chinatome;
	/** 中国币换人民币的比例 */
	public static String chinatormb;
	/** 蜜糖换人民币的比例 */
	public static String metormb;
	/** 启动广告码，变了就重新下载广告图 */
	public static String Advretcode;
	/** 启动广告图片地址 */
	public static String Advreturl;
	/** 点击启动广告打开的链接 */
	public static String AdvretconUrl;
	/** 直播心跳间隔（秒） */
	public static String heartbeat;
	/** 进入直播间时显示的提示语 */
	public static String JoinRoomSmm;

	// ---------------- 文件路径 ----------------
	public static final String ME_PATH = Environment.getExternalStorageDirectory().getPath() + "/me";
	/** 启动广告图 */
	public static final String ADVERT_PATH = ME_PATH + "/advert.jpg";
	/** 头像 */
	public static final String HEAD_PATH = ME_PATH + "/head.jpg";
	/** 意见反馈的图片 */
	public static final String FEED_PATH = ME_PATH + "/fankui.jpg";
	/** 主播认证：手持身份证照 */
	public static final String shouchi = ME_PATH + "/shouchi.jpg";
	/** 主播认证：身份证正面 */
	public static final String zheng = ME_PATH + "/zheng.jpg";
	/** 主播认证：身份证反面 */
	public static final String fan = ME_PATH + "/fan.jpg";

	// ---------------- SharedPreferences 的键 ----------------
	public static final String SharePreName_User = "user";
	/**
	 * Preference key names; renaming one leaves values saved under the old name unread.
	 */
	public static final String SharePreName_IsFirst = "isFirst";
	public static final String SharePreName_AdvertCode = "advertCode";
	public static final String SharePreName_GiftTime = "giftTime";

	// ---------------- 分享目标 ----------------
	public static final int QQUSERSHAR = 1000;
	/**
	 * Share target codes, consecutive from 1000; each must stay distinct from the others.
	 */
	public static final int QQHOOMRSHAR = 1001;
	public static final int WXUSERSHAR = 1002;
	public static final int WXROOMSHAR = 1003;
	public static final int WBROOMSHAR = 1004;
}
