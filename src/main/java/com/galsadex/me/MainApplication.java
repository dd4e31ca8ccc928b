/*
 * Application subclass that runs once at process start and keeps app-wide state in public static
 * fields that any screen can read and write. onCreate sets up logging, reads the screen size,
 * starts push and log services, and registers a connectivity receiver. It then reloads the
 * version, login and first-launch flags and creates the shared lists and the single-thread
 * executor. A static list records open activities so that all but the newest can be finished
 * together, optionally after opening the login screen.
 */
package com.galsadex.me;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.bean.GiftInfoBean;
import com.galsadex.me.bean.MeMessage;
import com.galsadex.me.bean.RedPaBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.bean.UserLiveEntity;
import com.galsadex.me.bean.WXUserEntity;
import com.galsadex.me.service.NetReceiver;
import com.galsadex.me.utils.DateUtils;
import com.galsadex.me.utils.FileUtil;
import com.galsadex.me.utils.HttpLogInfo;
import com.galsadex.me.utils.LogUtil;
import com.galsadex.me.utils.SharePreferenceUtil;
import com.ksyun.media.player.KSYMediaPlayer;
import com.torrevan.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.XMPPConnection;

public class MainApplication extends Application {
	private static final String TAG = "ME+";
	/**
	 * Returns the application context held in the static field, which onCreate sets only near its
	 * end; before that it returns null.
	 */
	public static Context getContext() {
		return context;
	}
	public static boolean isSupportMediaCodecHardDecoder;
	public static WXUserEntity wxuser;
	// 屏幕宽度
	public static int SCREEN_WIDTH;
	// 屏幕高度
	public static int SCREEN_HEIGHT;
	// 外部存储器路径
	public final static String SD_ROOT = Environment
			.getExternalStorageDirectory().getPath();

	// 应用Database目录
	public static String DB_ROOT = SD_ROOT+"me";

	public static final String HEAD_PATH = "me/head.jpg";
	public static final String FEED_PATH = "me/fankui.jpg";
	public static final String MAXHEAD_PATH ="me/maxhead.jpg";
	// 定义app在线程状态
	public static boolean IsRun = false;
	// 保存本应用的包名在成员变量中
		public static String PACKNAME;
	public static final String PUSH_URL = "";
	// 是否写入debug日志
	public static final Boolean IS_DEBUG = false;
	// 定义app的当前版本
	public static int NEW_VERSION = 1;
	public static boolean IsLiveIng=true;
	public static boolean PushIsLiveIng=false;// 主要用于推流
	// 保存本应用的名称版本在成员变量中
	public static String NAME_VERSION = "";
		public static String headurl;
		public static String UserId;
		public static String name;
		public static int ROOMID=0;
		public static String OwnerHead;
		public static List<UserLiveEntity> Mylives;
	
	public static Bitmap Advert = null;
	public static XMPPConnection xmppConnection;
	public static boolean IsShow = true;

	 //个人模式下的用户信息存储文件之User
    public static String UserSharePreName= "user";
    public static final String SHAUSERNAME = "user";
    public static final String SHARATTENTNAME = "attents";
    public static boolean IsRecharge = false;
    public static String IsWXlogin="-1";//微信登陆后跳过第一次不用走通用登录要留空否则 是2是3
    public static int HeartTime;//离开监听房间状态，提示主播
    public static String Level;//观众等级
    public static KSYMediaPlayer ks=null;
    
    public static boolean IsLogin=false;//主要用于建立xmpp连接前判定
	public static boolean IsXmppLogin=false;
	/**
	 * Set as the first step of onCreate, so getInstance and the preference reads in GetIsLogin and
	 * GetIsFirst can use it.
	 */
	private static MainApplication mInstance;
	private static Context context;
	public static boolean IsFirstOpen=true;//是否是第一次打开app
	public static String IPhone;
	public static boolean Islive = false;
	public static boolean IsSeelive=false;
	public static boolean IsliveShare=false;
	public static Double longitude=0.0;// 经度
	public static Double latitude=0.0;// 纬度
	public static String Captcha;
	public static Timer	timer=null;
	public static List<UserEntity> OtherGiftlist;// 物流界面以外的礼物单独计算
	public static List<UserEntity> MyGiftlist;// 物流知己所有礼物单独计算
	public static MeMessage msgAgo;
	public static  List<GiftInfoBean> gifts;
	public static  List<RedPaBean> RDPIDS;//发过的红包id
	public static Bundle SeeLiveBundle;
	public static int money=0;// 用于展示
	public static Long MyGiftTime;//防止礼物没有走完又开启新动画
	public static Long OtherGiftTime;
	public static String DeviceId;
	public static String MODEL;
	public static String BRAND;
	public static List<UserEntity> MyAttentUsers=new  ArrayList<UserEntity>();// 保持当前用户的主播
	public static final String LA_URL = "";
	//订阅id
	public static String SeeGiftListUserId = "";
	
	// 物流单独线程池
	public static ExecutorService SendGiftPool;
	//主播币 v币汇率
	public static String rmbtochina;
	public static String metochina;
	public static String chinatome;
	public static String chinatormb;
	public static String metormb;
	
	/**
	 * Registration is done by the caller, so only activities that add themselves here are reached
	 * by the finish helpers below.
	 */
	public static void addActivity(BaseActivity activity) {
		listActivitie.add(activity);
	}

	/**
	 * Takes any Activity, but only entries added through addActivity can match and be removed.
	 */
	public static void removeActivity(Activity activity) {
		listActivitie.remove(activity);
	}

	/** 发送的activiy除当前Activity以外全部销毁 **/
	public static void finishActivity() {
		// Starting at size - 2 spares the last entry added, taken as the current screen: with
		// three entries, indices 1 and then 0 are finished. With one or no entries the loop does
		// nothing.
		for (int i = listActivitie.size() - 2; i >= 0; i--) {
			listActivitie.get(i).finish();
		}
	}

	/** 全部销毁 **/
	public static void degugFinishActivity() {
		// Goes from the newest entry to the oldest and includes the last one, so every registered
		// activity is finished.
		for (int i = listActivitie.size() - 1; i >= 0; i--) {
			listActivitie.get(i).finish();
		}
	}
	/*
	 * 跳转到登录界面
	 * */
	public static void LogoutActivity(Context context){
		Intent inten=new Intent(context,com.galsadex.me.activity.Login.LoginActivity.class);
		context.startActivity(inten);
	}
	/** 跳到登录界面并关闭当前界面以外的Activity **/
		public static void closeActivity() {
			
			// The list needs at least one entry here, because the newest registered activity is
			// the one that starts the login screen.
			Activity activity = listActivitie.get(listActivitie.size() - 1);
			Intent intent = new Intent(activity,
					com.galsadex.me.activity.Login.LoginActivity.class);
			activity.startActivity(intent);
			// The newest entry is skipped, as in finishActivity, so the activity that started the
			// login screen is left open.
			for (int i = listActivitie.size() - 2; i >= 0; i--) {
				listActivitie.get(i).finish();
			}
		}
	/**
	 * Holds strong references in the order added; an entry leaves only through removeActivity.
	 */
	private static List<BaseActivity> listActivitie = new ArrayList<BaseActivity>();
	public static final int ToastTime = 2000;// 默认ToastTime长度
	public static MainApplication getInstance() {
		return mInstance;
	}
	public static boolean ISNETCONTEXT = false;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance=this;
		// The LogUtil instance is not kept; the debug setup goes through the static SetDEBUG call
		// that follows.
		new LogUtil();
		LogUtil.SetDEBUG(IS_DEBUG, TAG);
		// 初始化屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Reads the default display's pixel size once; SCREEN_WIDTH and SCREEN_HEIGHT are copied
		// from it below and are not refreshed later.
		wm.getDefaultDisplay().getMetrics(dm);
		// 初始化极光sdk
		JPushInterface.init(this);
		// 设置数据库目录
		DB_ROOT="/data/data/"+getPackageName()+"/databases";
		// 获取屏幕高度
		SCREEN_HEIGHT = dm.heightPixels;
		// 获取屏幕宽度
		SCREEN_WIDTH = dm.widthPixels;
		LogUtils.setDEBUG(false);
		
		
		
		//检测是否支持硬件解码
		isSupportMediaCodecHardDecoder=FileUtil.isSupportMediaCodecHardDecoder();
		
		// mReceiver and mFilter are instance fields with initializers, so they already exist when
		// onCreate runs.
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mReceiver, mFilter);
		// 初始化config,用于成员变量
		 Mylives=new ArrayList<UserLiveEntity>();
		// 获取版本号的方法
		GetPackInfo();
		// Both flags are read from stored preferences through mInstance, which is set earlier in
		// onCreate.
		GetIsLogin();
		GetIsFirst();
		// Assigned after the receiver is registered and the flags are loaded, so getContext
		// returns null if called from code that runs before this line.
		context = getApplicationContext();
		JPushInterface.clearLocalNotifications(this);
		// 物流单独线程池
		SendGiftPool = Executors.newSingleThreadExecutor();
		// 礼物初始化
		gifts=new ArrayList<GiftInfoBean>();
		// These lists are created fresh at each process start, so gifts and red packet ids are not
		// kept across restarts.
		RDPIDS=new ArrayList<RedPaBean>();	
		//初始化log程序运行日志记录到手机
		HttpLogInfo.getInstance().init(getApplicationContext());
		// Seeds msgAgo with the current time so there is a previous message value before any real
		// message arrives.
		msgAgo=new MeMessage(DateUtils.getCurrentTime());
		
	}
	NetReceiver mReceiver = new NetReceiver();// 实例化NetReceiver
	IntentFilter mFilter = new IntentFilter();// 实例化IntentFilter
	/*
	 * 获取手机预留的版本与版本号
	 */
	private void GetPackInfo() {
		// 得到本应用的包名
		PACKNAME = this.getPackageName();
		// 通过包名得到当前得版本号和版本名称
		try {
			// If the package lookup fails, NEW_VERSION and NAME_VERSION keep their field defaults
			// of 1 and an empty name.
			NEW_VERSION = getPackageManager().getPackageInfo(PACKNAME, 0).versionCode;
			NAME_VERSION = getPackageManager().getPackageInfo(PACKNAME, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 *  从本地获取是否已登录
	 */

	private void GetIsLogin() {
		// The default of false means a missing "islogin" key counts as logged out.
		boolean islogin = SharePreferenceUtil.getBoolean(mInstance, "islogin",
				false);
		if (islogin) {
			IsLogin = true;
			
		} else {
			IsLogin = false;
		}
	}
	
	private void GetIsFirst(){
		// The default of true means a missing "isFirstOpen" key counts as a first launch. The
		// local variable shadows the static field, so the field is set through this.IsFirstOpen
		// below.
		boolean IsFirstOpen=SharePreferenceUtil.getBoolean(mInstance, "isFirstOpen",true);
		if (IsFirstOpen) {
			this.IsFirstOpen=true;
			
		} else {
			this.IsFirstOpen=false;
		}
	}
	
	
	
}
