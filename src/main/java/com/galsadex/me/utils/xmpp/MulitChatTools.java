/*
 * Connects a live-stream room's XMPP multi-user chat to the room screen's views. The constructors
 * join the room, join it for playback, or create it. Incoming group messages go through the
 * Handler to receiveMsg, which parses each JSON payload into a MeMessage and routes it by type
 * code to the chat list, gift animations, barrage layer, red-packet dialog or end-of-live dialog.
 * The constructors that take a View call initViewID before init, because init uses rcView,
 * viewerSize and the gift tools. Participant joined/left callbacks update the viewer list and
 * count on the Handler's thread.
 */
package com.galsadex.me.utils.xmpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.live.UserDetilas;
import com.galsadex.me.adapter.ReCyMulitChatAdapter;
import com.galsadex.me.bean.Barrage;
import com.galsadex.me.bean.BeanUser;
import com.galsadex.me.bean.MeMessage;
import com.galsadex.me.bean.Min;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.bean.event.GiftEvent;
import com.galsadex.me.bean.event.LiveBackBean;
import com.galsadex.me.dialog.RedPDialog;
import com.galsadex.me.dialog.UpliveCloseTrueDialog;
import com.galsadex.me.listener.xmpp.XmppMessageListener;
import com.galsadex.me.mview.BarrageLayout;
import com.galsadex.me.mview.gift.GifView;
import com.galsadex.me.mview.mulit.GifTool;
import com.galsadex.me.mview.mulit.GiftShowTool;
import com.galsadex.me.utils.DateUtils;
import com.galsadex.me.utils.LogUtil;
import com.galsadex.me.utils.MyToastUtils;
import com.galsadex.me.utils.SharePreferenceUtil;
import com.galsadex.me.utils.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;

@SuppressLint("NewApi")
public class MulitChatTools {
	/**
	 * Static, so it is shared by every instance. It is keyed by the decimal string of a user id,
	 * filled by entry messages (0x1915) and read when a chat row is clicked.
	 */
	public static  Map<String, UserEntity> roomMap=new HashMap<String, UserEntity>();
	/**
	 * A cached pool shared by all instances; setResource runs its downloads here so the network
	 * read stays off the Handler's thread.
	 */
	private static ExecutorService pools=Executors.newCachedThreadPool();
	private MultiUserChat muc = null;

	private String TAG = "MulitChatTools";
	/**
	 * Set only by DianBojoinRoom. After the first message it makes RECEIVE post messages to
	 * EventBus as LiveBackBean instead of rendering them.
	 */
	private boolean isDianBo = false;
	private Context context;
	/**
	 * Set from the server check delivered as CHATAUTH, and from 0x1227 messages aimed at the
	 * current user.
	 */
	private boolean isChatAuth = false;
	private List<Bundle> msgs;
	private View view;
	private String roomJid = null;

	private RecyclerView rcView;
	private ReCyMulitChatAdapter mulitChatAdapter;

	private GifView piv;
	private ImageView bigIv;
	private LinearLayout flLayout;

	private GifTool gif;
	private GiftShowTool gst;
	private BarrageLayout danmakuLayout;

	private TextView viewerSize;
	private TextView live_leave;
	private LiveHeadTool liveHeadTool;

	/**
	 * Values for Message.what handled by the Handler; the Handler also handles the literal 110,
	 * which hides bigIv.
	 */
	private final int RECEIVE = 0;
	private final int PEOPLESIZE = 4;
	private final int CHATAUTH = 1;
	private final int SHOWREDP = 10;
	private final int NOLIVE = 11;
	private final int LODER_OVER = 22;
	private final int LODER = 44;

	/**
	 * The last message sent, compared with the next one in sendMsg. It starts as the notice built
	 * in init.
	 */
	private MeMessage memAgo;
	/**
	 * Stays false until the first message from this room is accepted, which is when history
	 * filtering applies.
	 */
	private boolean isNow;
	/**
	 * Backing list of mulitChatAdapter. receiveMsg appends rows, and the adapter is notified only
	 * at the end of receiveMsg.
	 */
	private List<BeanUser> messageInfo = new ArrayList<>();
    private RedPDialog dialog;
    private UpliveCloseTrueDialog closedia;
    private String liveId;
    private int  ownerId;
	private ArrayList<Barrage> list = new ArrayList<>();
    private boolean isOwner;
	public MultiUserChat getMuc() {
		return muc;
	}
	public boolean isChatAuth() {
		return isChatAuth;
	}
	List<String> viewer =new ArrayList<String>();
	public List<Bundle> GetMasgs() {
		return msgs;
	}
    String roomname;
	// room的标示
	private String roomTag;

	/**
	 * Viewer entry point: type 0 joins the live room, any other value joins for playback. ownerid
	 * must parse as an int, or parseInt throws NumberFormatException before any view is set up.
	 */
	public MulitChatTools(Context context, View view, int type, String jid, String ownerid, String roomid) {// 观众
		this.roomJid = jid;
		roomTag = StringUtils.getSplit(this.roomJid);
		this.view = view;
		this.context = context;
		this.liveId = roomid;
		this.ownerId=Integer.parseInt(ownerid);
		isOwner = false;
		MainApplication.Islive=false;
		initViewID();
		if (type == 0) {
			joinRoom();
		}else{
			DianBojoinRoom();
		}

	}

	/**
	 * Field initializers run before every constructor body, so this is the creation time of the
	 * instance. It is the cut-off for treating the first received message as history.
	 */
	private long date = DateUtils.getCurrentTime();//获取当前时间

	/**
	 * Viewer entry point for a live room that takes the room id and the owner id from the app-wide
	 * MainApplication values. roomTag stays null here and is filled in from the first message
	 * received.
	 */
	public MulitChatTools(Context context, View view, String jid) {// 观众
		this.roomJid = jid;
		this.view = view;
		this.context = context;
		this.liveId = String.valueOf(MainApplication.ROOMID);
		this.ownerId=Integer.parseInt(MainApplication.UserId);
		MainApplication.Islive=false;
		initViewID();
		joinRoom();
	}

	/**
	 * Host entry point. If muc is null, mucListence creates the room, because roomJid is never set
	 * on this path.
	 */
	public MulitChatTools(Context context, View view, String RoomName,
						  MultiUserChat muc) {// 主播
		this.context = context;
		this.view = view;
		this.muc = muc;
		isOwner = true;
		MainApplication.Islive=true;
		this.ownerId=Integer.parseInt(MainApplication.UserId);
		this.liveId = String.valueOf(MainApplication.ROOMID);
		initViewID();
		creatRoom(RoomName);
	}

	/**
	 * Takes only a context and a room name. No View is assigned, and creatRoom goes straight to
	 * init.
	 */
	public MulitChatTools(Context context, String RoomName) {
		this.context = context;
		creatRoom(RoomName);
	}

	/**
	 * Looks up the child views of the room layout and binds the gift helpers to the gift row and
	 * the big gift image.
	 */
	public void initViewID() {

		rcView = (RecyclerView) view.findViewById(R.id.chatroom_lv);
		piv = (GifView) view.findViewById(R.id.gift_gv);
		bigIv = (ImageView) view.findViewById(R.id.gift_iv);
		danmakuLayout = (BarrageLayout) view.findViewById(R.id.dmv);
		viewerSize = (TextView) view.findViewById(R.id.people_size);
		live_leave = (TextView) view.findViewById(R.id.live_leave);
		flLayout = (LinearLayout) view.findViewById(R.id.gift_item);
		gst = new GiftShowTool(context, flLayout);
		gif = new GifTool(context, bigIv);
	}

	/**
	 * If joinBackRoom throws XMPPException, muc stays null and init still runs. Unlike joinRoom,
	 * no chat-permission check is made.
	 */
	public void DianBojoinRoom(){
		isDianBo = true;
		try {
			muc = XmppRoomManager.getInstance().joinBackRoom(roomJid,
                    MainApplication.UserId);
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		init();
	}

	/**
	 * The permission check is asynchronous; its result reaches isChatAuth later through CHATAUTH.
	 * init runs even if the join threw.
	 */
	public void joinRoom() {
		try {
			muc = XmppRoomManager.getInstance().joinRoom(roomJid,
                    MainApplication.UserId);
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		chechChatAuth(MainApplication.UserId, liveId);
		init();
	}

	public void creatRoom(String RoomName) {
		roomname = RoomName;
		init();
	}

	/**
	 * Order matters here. The participant listener is attached, then the adapter is set up with
	 * stackFromEnd so the list is anchored at the bottom. Next the Handler is registered for group
	 * chat, and the viewer list is seeded from the current occupants before LiveHeadTool is built
	 * with it. Last, a local notice of type 0x1111 is pushed through receiveMsg so it becomes the
	 * first row.
	 */
	public void init() {
		mucListence();
		mulitChatAdapter=new ReCyMulitChatAdapter(context,messageInfo);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setStackFromEnd(true);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rcView.setLayoutManager(linearLayoutManager);
		rcView.setAdapter(mulitChatAdapter);
		mulitChatAdapter.setOnItemClickListener(new ReCyMulitChatAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view,int position) {
				// Clicks are ignored while MainApplication.IsRun is true.
				if(!MainApplication.IsRun){
					Intent intent = new Intent(context, UserDetilas.class);
					int id=messageInfo.get(position).getId();
					int per=messageInfo.get(position).getId();
					intent.putExtra("userid", id);
					intent.putExtra("roomid", liveId);
					intent.putExtra("isOwner", isOwner);
					// The lookup can return null if no entry message was seen for this id.
					intent.putExtra("user",roomMap.get(String.valueOf(id)));
					// Sends 0 when the clicked row belongs to the current user, and 1 otherwise.
					if(Integer.toString(id).equalsIgnoreCase(MainApplication.UserId)){
						intent.putExtra("my",0);
					}else{
						intent.putExtra("my",1);
					}
					context.startActivity(intent);
				}
			}
		});
		XmppMessageListener.getInstance().addGroupChatListener(handler);
	
			// The same list reference is later passed to LiveHeadTool, and the joined/left
			// callbacks add and remove uids in it.
			viewer = XmppRoomManager.getInstance().findMulitUser(muc);
			viewerSize.setText(viewer.size() + "");

	
		liveHeadTool = new LiveHeadTool(viewer, view, context, ownerId, liveId,isOwner);

		// Because memAgo starts as this notice, a sendMsg whose JSON matches it returns 0.
		memAgo = new MeMessage("0x1111", "我们提倡绿色直播，封面和直播内容含吸烟、饮酒、低俗、引诱、暴露等都将会被停封账号，网警24小时在线巡查哦！");
		String jsonStr = JSON.toJSONString(memAgo);
		receiveMsg("直播消息", jsonStr);
	}
    /**
     * Downloads urlstr on the pool with 10-second connect and read timeouts. Only an HTTP 200 body
     * is delivered, as LODER_OVER, so piv.setResource runs on the Handler's thread. Other codes
     * are logged, exceptions are printed, and the connection is disconnected in every case.
     */
    public void setResource(final String urlstr){
		pools.execute(new Runnable() {

			@Override
			public void run() {
				URL url;
				HttpURLConnection connection = null;
				try {

					url = new URL(urlstr);
					connection = (HttpURLConnection)url.openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setRequestMethod("GET");
					if(connection.getResponseCode()==200){
						//获取服务器的流对象
						InputStream is = connection.getInputStream();
						byte[] buffer=getByte(is);
						is.close();
						//通过handler发消息给主线程更新UI
						handler.obtainMessage(LODER_OVER, buffer).sendToTarget();
					}else{
						Log.e("getResponseCode",connection.getResponseCode()+":");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		});
	}
    /**
     * Reads 1024-byte chunks until read returns 0 or less. If an exception is thrown it returns
     * null. The stream is not closed here; setResource closes it.
     */
    public static final byte[] getByte(InputStream inputStream) {

		byte[] bytes = null;

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];

		try {
			int len = 0;
			while ((len = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, len);
			}
			bytes = outputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;

	}


	Barrage danmu;
	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that constructs
	 * this object. That thread must therefore have a looper (normally the main thread) for the
	 * view updates below.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 110:
				bigIv.setVisibility(View.GONE);
				break;
    		case LODER:
                 piv.setVisibility(View.GONE);
                 break;
    		case LODER_OVER:
    			Log.e("look", "加载完毕！！！");
    			piv.setResource((byte[])msg.obj);
                break;
			case CHATAUTH:
				// obj is the Boolean state forwarded from chechChatAuth.
				isChatAuth = (Boolean) msg.obj;
				break;
			case SHOWREDP:
				Bundle b = (Bundle) msg.obj;
				String bitmapUrl = b.getString("bitmapUrl");
				String from = b.getString("from");
				String grade = b.getString("grade");
				String redid = b.getString("redid");
				String sex = b.getString("sex");
				// The dialog is shown only when redid is non-null and the Activity is not
				// finishing. context must be an Activity, or the cast throws ClassCastException.
				if (redid != null) {
					dialog=null;
					dialog = new RedPDialog(context, R.style.dialog, redid,
							from, bitmapUrl, sex, grade);
					if(dialog!=null){
						Activity a=(Activity)context;
						if (!a.isFinishing()) {
							dialog.show();
						}
					}

				}
				break;
			case RECEIVE:
				Bundle bd = msg.getData();//getData()返回Bundle包对象  
				String name=bd.getString("name");
				String body = bd.getString("msg");//取得msg Key的值
				// On the constructors that do not set roomTag, the first sender name fixes the
				// room filter.
				if(roomTag==null){
					roomTag=StringUtils.getSplit(name);
				}

				if(roomTag.equals(StringUtils.getSplit(name))){
					// Example: date=1000 and the first message has msgtime 900 and type 0x1223. It
					// is history, and the break leaves the switch before isNow is set, so the next
					// message is filtered the same way. A first message at 1200, or a 0x8888 at
					// any time, is rendered and sets isNow. Both times use DateUtils units.
					if(!isNow){
						MeMessage mm = JSON.parseObject(body, MeMessage.class);
						String type = mm.getMsgType();
						if(mm.getMsgtime()<=date){
							if(!type.equals("0x8888")){
								break;
							}
							receiveMsg(name, body);
						}else{
							receiveMsg(name, body);
						}
						isNow=true;
					}else{
						if(msgs==null){
							msgs = new ArrayList<Bundle>();
						}
						// From the second accepted message on, playback hands messages to
						// EventBus, and live mode renders them.
						if(isDianBo){
							EventBus.getDefault().post(new LiveBackBean(name,body));
						}else{
							receiveMsg(name, body);
						}
					}
				}

				break;
			case NOLIVE:
				// A null obj (as sent by TimeCount) gives a dialog with fixed values 1 and 0;
				// otherwise the message's gift count and total are used. Because closedia is
				// checked first, the dialog is built at most once until exit clears it.
				MeMessage mms = (MeMessage)msg.obj;
				if(mms==null){
					if(closedia==null){
						closedia = new UpliveCloseTrueDialog(context,
								R.style.dialog, 2, 1, 0);
						if(closedia!=null){
							Activity a=(Activity)context;
							if (!a.isFinishing()) {
								closedia.show();
							}
						}
					}

				}else{
					if(closedia==null){
						closedia = new UpliveCloseTrueDialog(context,
								R.style.dialog, 2, mms.getGiftNums(), mms.getMeTotal());
						if(closedia!=null){
							Activity a=(Activity)context;
							if (!a.isFinishing()) {
								closedia.show();
							}
						}
					}

				}
				break;
			case PEOPLESIZE:
				// The count arrives in arg1, set by the joined/left callbacks.
				viewerSize.setText(msg.arg1 + "");
				break;
			}

		};
	};


	/**
	 * A payload that fastjson cannot parse is dropped silently. Most branches append a coloured
	 * row; branches that return skip the scroll and refresh at the end.
	 */
	public void receiveMsg(String name, String msg) {
		MeMessage mm;
		try {
			mm = JSON.parseObject(msg, MeMessage.class);
		}catch (Exception e){
			return;
		}
		LogUtil.d("监听聊天信息:===============" + mm.toString());
		String type = mm.getMsgType();// 消息类型
		String message = mm.getMsgBody();// 消息
		String from = mm.getUserName();// 发消息人
		switch (type) {
			case "0x1915":
			System.out.println("有人进入直播间了，，，，，，，，，，");
			// An entry without an object is recorded only when userId is non-zero and an avatar is
			// present, and it gets a fixed display name. The return skips the list refresh.
			if(mm.getObject()==null){
				if(mm.getUserId()!=0&&mm.getUserAvatar()!=null){
					System.out.println("有人进入直播间了，，，，，name，，，，，"+mm.getUserId());
					UserEntity us=new UserEntity();
					us.setId(mm.getUserId());
					us.setAvatar(mm.getUserAvatar());
					us.setName("Me+Robot");
					roomMap.put(String.valueOf(us.getId()),us);
					liveHeadTool.addDate(String.valueOf(us.getId()));
				}
				return;	
			}
			// The object field holds UserEntity JSON. If id is 0 it falls back to userId, and the
			// current user is never added to roomMap or the header.
			UserEntity us=JSON.parseObject(mm.getObject(),UserEntity.class);
			us.setAvatar(mm.getUserAvatar());
			if(us.getId()==0){
				us.setId(us.getUserId());
			}
			if(!MainApplication.UserId.equalsIgnoreCase(String.valueOf(us.getId()))){
				roomMap.put(String.valueOf(us.getId()),us);
				liveHeadTool.addDate(String.valueOf(us.getId()));
			}

			break;
		case "0x8888":
			// A 0x8888 carrying the current user's own id is ignored. Any other is posted as
			// NOLIVE, with the message as obj, so the end-of-live dialog can show its totals.
			if (MainApplication.UserId.equalsIgnoreCase(String.valueOf(mm.getUserId()))) {
				break;
			}
			Message m = new Message();
			m.what = NOLIVE;
			m.obj = mm;
			handler.sendMessage(m);
			break;
		case "0x1221":// 赠送礼物
				// Posts the new totals, queues and plays the gift animation, then adds a chat row.
				EventBus.getDefault().post(new GiftEvent(mm.getMeTotal(), mm.getGiftNums()));//更新礼物总数
				gif.addGift(mm.getMsgAdd());//添加礼物数组
				gif.showGifta();//显示礼物
			messageInfo.add(new BeanUser(mm.getUserId(), from, "",message,"#E1367E",mm.getUserLevel()));
			break;
		case "0x1222":// 弹幕 礼物
				// Repackages the fields for GiftShowTool, with a trailing 1.
				MeMessage mem = new MeMessage(mm.getUserAvatar(), mm.getGiftNums(),
						mm.getMsgBody(), mm.getMsgAdd(), mm.getUserName(),
						mm.getMsgtime(), 1);
				gst.addGift(mem);
				EventBus.getDefault().post(new GiftEvent(mm.getMeTotal(), mm.getGiftNums()));
                messageInfo.add(new BeanUser(mm.getUserId(), from, "",message,"#FA6294",mm.getUserLevel()));
			break;
		case "0x1223":// 弹幕 文字
			messageInfo.add(new BeanUser(mm.getUserId(), from, "",message,"#FFFFFF",mm.getUserLevel()));
			break;
		case "0x1224":// 红包信息
			// Adds two rows, a text row and a row holding avatar, red-packet id and sex. It then
			// posts SHOWREDP with a Bundle for the dialog.
			String redid = mm.getMsgAdd();
			messageInfo.add(new BeanUser(mm.getUserId(), from, "",mm.getMsgBody(),"#FFFFFF",mm.getUserLevel()));
			messageInfo.add(new BeanUser(mm.getUserId(), from, "",mm.getUserAvatar(),"#FA3674",mm.getMsgAdd(),mm.getSex(),mm.getUserLevel()));
			m = new Message();
			m.what = SHOWREDP;
			Bundle b = new Bundle();
			b.putInt("userId", mm.getUserId());
			b.putString("message", message);
			b.putString("sex", mm.getSex());
			b.putString("grade", mm.getUserLevel());
			b.putString("redid", redid);
			b.putString("from", from);
			b.putString("bitmapUrl", mm.getUserAvatar());
			m.obj = b;
			handler.sendMessage(m);
			break;
		case "0x1225":// 管理员
			// For the current user, giftNums 0 stores true under "isAdmin" plus liveId and any
			// other value stores false, each with a toast. Other users' events become a notice
			// row.
			if (MainApplication.UserId.equals(String.valueOf(mm
					.getUserId()))) {
				int chat = mm.getGiftNums();
				if (chat == 0) {
					SharePreferenceUtil.setValue(context, "isAdmin"+liveId, true);
					MyToastUtils.showToast(context, "你已成为管理员");
				} else {
					SharePreferenceUtil.setValue(context, "isAdmin"+liveId, false);
					MyToastUtils.showToast(context, "你已被解除管理员权限");
				}

			}else{
				messageInfo.add(new BeanUser(mm.getUserId(), "直播消息", mm.getUserName(),message,"#FFFFFF",mm.getUserLevel()));
			}

			break;
		case "0x1226":// 主播暂时离开
			// Only events from other users change the leave banner: 1 shows it, 0 hides it, other
			// values change nothing. An event carrying the current user's id returns without a
			// refresh.
			if (!MainApplication.UserId.equals(String.valueOf(mm.getUserId()))) {
				int chat = mm.getGiftNums();
				switch (chat) {
				case 1:
					live_leave.setVisibility(View.VISIBLE);
					break;
				case 0:
					live_leave.setVisibility(View.GONE);
					break;
				}
			}else{
				return;
			}
			break;
		case "0x1227":// 禁言
			// For the current user, giftNums 0 sets isChatAuth true and any other value sets it
			// false, each with a toast. For other users the event becomes a notice row.
			if (MainApplication.UserId.equals(String.valueOf(mm
					.getUserId()))) {
				int chat = mm.getGiftNums();
				if (chat == 0) {
					isChatAuth = true;
					MyToastUtils.showToast(context, "你已被禁言");
				} else {
					isChatAuth = false;
					MyToastUtils.showToast(context, "你已被取消禁言");
				}

			}else{
				messageInfo.add(new BeanUser(mm.getUserId(), "直播消息", mm.getUserName(),message,"#FFFFFF",mm.getUserLevel()));
			}

			break;
				case "0x1333":// 弹幕
					// Needs a non-null body; a null body returns without a refresh. The barrage
					// text is "name:message". The work is done under a lock on the application
					// instance, and the danmu field is cleared again before the lock is released.
					if (mm.getMsgBody() != null) {
						synchronized (MainApplication.getInstance()) {
							if (danmu==null) {
								danmu = null;
								danmu=new Barrage(mm.getUserAvatar(), from+":"+message);

							}else{
								danmu = new Barrage(mm.getUserAvatar(), from+":"+message);

							}
							danmakuLayout.addData(danmu);
							danmakuLayout.startAnimator();
                            messageInfo.add(new BeanUser(mm.getUserId(), from, "",message,"#E32498",mm.getUserLevel()));
							danmu=null;
						}

					}else{
						return;
					}
					break;
			case "0x1111":// 直播消息
				messageInfo.add(new BeanUser(mm.getUserId(), "直播消息", "",message,"#6F5DF5",mm.getUserLevel()));
				break;
		}
		// Scrolls to the last index of the adapter, then notifies it so appended rows are drawn.
		rcView.scrollToPosition(rcView.getAdapter().getItemCount()-1);
		mulitChatAdapter.notifyDataSetChanged();
	}

	// 发送消息，与上一条相同时返回0
	public int sendMsg(MeMessage msg) {
		// Duplicates are found by comparing fastjson serialisations, so two messages with equal
		// field values count as the same. memAgo changes only after sendMessage returns without
		// throwing, so a send that failed can be retried with the same content. Every other path
		// returns 2, including a send that threw.
		String msgAgo = JSON.toJSONString(memAgo);
		String jsonStr = JSON.toJSONString(msg);
		if (msgAgo.equals(jsonStr)) {
			return 0;// 消息重复
		}
		if (!"".equals(jsonStr)) {
			try {
				muc.sendMessage(jsonStr);
				memAgo = msg;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 2;
		}
		return 2;
	}

	/**
	 * The listener is removed and the room left only when the connection singleton exists. Both
	 * dialogs are dismissed and set to null, so a later NOLIVE or SHOWREDP builds new ones.
	 */
	public void exit() {
		if (XmppConnectionTool.getInstance() != null) {
			XmppMessageListener.getInstance().removeGroupChatListener();
			XmppRoomManager.getInstance().leaveFromChatRoom(muc);

		}
		if(dialog!=null){
			dialog.dismiss();
			dialog=null;
		}
		if(closedia!=null){
			closedia.dismiss();
			closedia=null;
		}
	}
	
	public ArrayList<Barrage> getDanmu() {
		return list;
	}
	
	/**
	 * A countdown for the leave banner. Each tick shows the whole seconds left (5999 ms shows 5)
	 * and disables clicks. On finish it sends NOLIVE with no obj, so the end dialog uses 1 and 0.
	 * The absolute uptime of 1000 ms is already past, so the message is delivered without delay.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish()
		{

			handler.sendEmptyMessageAtTime(NOLIVE, 1000);
             live_leave.setText("即将结束直播");
			live_leave.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			live_leave.setClickable(false);
			live_leave.setText("主播暂时离开\n" + millisUntilFinished / 1000);
		}
	}
/**
 * Creates the room only when there is neither a muc nor a roomJid, which is the host path. Of the
 * participant callbacks, only left and joined act. Both post to the Handler because Smack calls
 * them off the view thread.
 */
public void mucListence(){
	if (muc == null && roomJid == null) {
		muc = XmppRoomManager.getInstance().createRoom(MainApplication.UserId, roomname);
	}	if (muc != null) {
		muc.addParticipantStatusListener(new ParticipantStatusListener() {
			
			@Override
			public void voiceRevoked(String arg0) {
				
			}
			
			@Override
			public void voiceGranted(String arg0) {
				
			}
			
			@Override
			public void ownershipRevoked(String arg0) {
				
			}
			
			@Override
			public void ownershipGranted(String arg0) {
				
			}
			
			@Override
			public void nicknameChanged(String arg0, String arg1) {
				
			}
			
			@Override
			public void moderatorRevoked(String arg0) {
				
			}
			
			@Override
			public void moderatorGranted(String arg0) {
				
			}
			
			@Override
			public void membershipRevoked(String arg0) {
				
			}
			
			@Override
			public void membershipGranted(String arg0) {
				
			}
			
			@Override
			public void left(String arg0) {
				final String uid = StringUtils.getUesrId(arg0);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// remove(Object) takes out only the first matching uid. left also removes
						// the uid from the header, which joined does not add to.
						MulitChatTools.this.viewer.remove(uid);
						Message mss = new Message();
						mss.what = PEOPLESIZE;
						mss.arg1 = viewer.size();
						handler.sendMessage(mss);
						liveHeadTool.removeDate(uid);
					}
				});
			}
			
			@Override
			public void kicked(String arg0, String arg1, String arg2) {
				
			}
			
			@Override
			public void joined(String arg0) {
				final String uid = StringUtils.getUesrId(arg0);
				handler.post(new Runnable() {
					@Override
					public void run() {
						MulitChatTools.this.viewer.add(uid);
						Message mss = new Message();
						mss.what = PEOPLESIZE;
						mss.arg1 = viewer.size();
						handler.sendMessage(mss);
					}
				});

			}


			@Override
			public void banned(String arg0, String arg1, String arg2) {
				
			}
			
			@Override
			public void adminRevoked(String arg0) {
				
			}
			
			@Override
			public void adminGranted(String arg0) {
				
			}
		});
	}
}
	/**
	 * Sends a GET to the URL built by LiveApiBean. The JSON reply is parsed as Min and its state
	 * is forwarded as CHATAUTH. Errors are ignored, so isChatAuth keeps its current value. The
	 * method returns an empty string at once, before any reply arrives.
	 */
	public String chechChatAuth(final String userId, final String liveId) {
		HttpRequest.HttpMethod requestMethod = HttpRequest.HttpMethod.GET;
		String requestUrl = LiveApiBean.chechChatAuth(userId, liveId);

		HttpRequestCallBack<String> requestCallBack = new HttpRequestCallBack<String>(
				new JsonParser(), String.class) {

			@Override
			protected void handleResult(HttpResponseInfo<String> arg0) {
				Min mm = JSON.parseObject(arg0.result, Min.class);
				Message message = new Message();
				message.what = CHATAUTH;
				message.obj = mm.isState();
				handler.sendMessage(message);
			}

			@Override
			protected void handleError(HttpException arg0, String arg1) {
			}
		};

		HttpRequestParams params = new HttpRequestParams(requestMethod,
				requestUrl, requestCallBack);

		com.torrevan.framework.http.request.HttpRequest.send(params);
		return "";

	}
}
