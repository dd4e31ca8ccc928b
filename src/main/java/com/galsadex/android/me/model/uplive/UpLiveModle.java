/*
 * Keeps the live state for the broadcaster's screen. The member list, people count, coin total and
 * chat lines live in a LiveDataBean, and most changes end with a LiveView notify call so the view
 * can redraw. Group-chat messages arrive through an XMPP listener that posts to the Handler built
 * in the constructor, which passes the JSON to receiveMsg. receiveMsg parses it and, by message
 * type, adds chat lines, danmaku, gift animations or red-packet dialogs, or leaves the room.
 * initRoom registers that listener and stores the chat room that sendMsg and sendMssg use, and a
 * Timer sends heartbeat requests until EndUpLive cancels it.
 */
package com.galsadex.android.me.model.uplive;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.bean.BeanUser;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.DanmuBean;
import com.galsadex.android.me.bean.LiveDataBean;
import com.galsadex.android.me.bean.MeMessage;
import com.galsadex.android.me.bean.UserBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.constant.XmppType;
import com.galsadex.android.me.ui.activity.uplive.UpLiveActivity;
import com.galsadex.android.me.ui.dialog.RedPDialog;
import com.galsadex.android.me.ui.myview.BarrageLayout;
import com.galsadex.android.me.ui.myview.GifTool;
import com.galsadex.android.me.ui.myview.GiftShowTool;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.LogUtil;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.galsadex.android.me.utils.xmpp.XmppConnectionTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class UpLiveModle implements IUpLive{
	private Context context;
	private Handler handler;
	private LiveView liveView;
	private MultiUserChat newmuc;

	
	/**
	 * Shared state for members, people count, coin total and chat lines; being public, other
	 * classes can reach it directly as well as through the getters here.
	 */
	public LiveDataBean dataBean;
	/**
	 * Used only as a temporary inside the danmaku branch and reset to null after each message.
	 */
	private DanmuBean danmu;
	private BarrageLayout danmakuLayout;
	
	
	private GiftShowTool gst;
	private GifTool gif;
	private RedPDialog dialog;
	/**
	 * flLayout hosts small-gift animations through GiftShowTool, and bigIv hosts large ones
	 * through GifTool. The Handler binds to the Looper of the thread that builds this object, so
	 * building it on the main thread makes receiveMsg run there.
	 */
	public UpLiveModle(@NonNull LiveView liveView,Context context,BarrageLayout danmakuLayout,
			LinearLayout flLayout,ImageView bigIv) {
		this.liveView=liveView;
		this.context=context;
		this.danmakuLayout=danmakuLayout;
		dataBean = new LiveDataBean();
		gst = new GiftShowTool(context, flLayout);
		gif = new GifTool(context, bigIv);
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 12290://群聊消息
					Bundle data = msg.getData();
					String json = data.getString("msg");
					receiveMsg(json); 
					break;
				default:
					break;
				}
			}
		};
	}
	
	
	/**
	 * Each model has one Timer. Once EndUpLive cancels it, a cancelled Timer accepts no new tasks,
	 * so StartHeat may only be called before EndUpLive.
	 */
	private Timer timer=new Timer();
	private TimerTask task;
	@Override
	public void EndUpLive() {
		if(timer!=null){
			timer.cancel();
		}
	}
	@Override
	public void StartHeat(final String roomid) {
		// The interval is BaseInfo.heartbeat in seconds, and 1 second is used if it does not parse
		// as an int. Example: "30" gives a request every 30000 ms, with the first one sent at
		// once.
		int time=1;
		try {
			time=Integer.parseInt(BaseInfo.heartbeat);
		} catch (Exception e) {
		}
		task = new TimerTask() {
			@Override
			public void run() {
				StartNetHeart(roomid);
			}
		};
		// The task runs on the Timer's own background thread, not the main thread.
		timer.schedule(task, 0, time*1000);
	}
	/**
	 * The callback's onSuccess is empty, so the reply is never read.
	 */
	private void StartNetHeart(String roomid) {
		String requestUrl= LiveApiBean.updateLiveHeartbeat(roomid);
		HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String da) {
				
			}
		});
		
	}
	@Override
	public String getRoomNums() {
		return dataBean.getRoomPeopleNums()+"";
	}
	
	@Override
	public int getMeTang() {
		return dataBean.getMeTang();
	}
	
	/**
	 * The group listener is registered before any state is filled. The coin total starts from
	 * BaseInfo.base_user's total, and the people count equals the size of the member list found
	 * for the room. The room is stored last, so sendMsg has no room until initRoom has run.
	 */
	@Override
	public void initRoom(MultiUserChat newmuc) {
		XmppConnectionTool.getInstance().addGroupChatListener(handler);
		dataBean.setMeTang(BaseInfo.base_user.getMecointotal());//设置贝壳数量
		liveView.notifyMetang();
		dataBean.setMemberList((ArrayList) XmppConnectionTool.getInstance().findMulitUser(newmuc));
		dataBean.setRoomPeopleNums(dataBean.getMemberList().size());
		liveView.notifyNums();
		liveView.initHeadView();
		MainApplication.Islive=true;
		this.newmuc=newmuc;
	}

	/**
	 * Join and leave events only change the people count through dataBean, and the member list
	 * stays as it is.
	 */
	@Override
	public void onEventMainThread(CodeBean code) {
		switch(code.getCode()){
			case 12288://加入
				dataBean.addRoomPeopleNums();
				liveView.notifyNums();
				break;
			case 12289://退出
				dataBean.leftRoomPeopleNums();
				liveView.notifyNums();
				break;
			default:
				break;
		}
	}
	
	@Override
	public List<BeanUser> getMucList() {
		List<BeanUser> list = dataBean.getMucList();
		return list;
	}
	
	/**
	 * Unparsable JSON is logged and dropped, and a null message type skips all handling, including
	 * notifyMsg. Gift and private red-packet types add giftNumber × giftPrice to the coin total
	 * through operation. Example: a small gift of 3 priced at 10 adds 30.
	 */
	@Override
	public void receiveMsg(String msg) {
		ChatMessageBean cmb;
		try {
			cmb = JsonUtils.deserialize(msg, ChatMessageBean.class);
		}catch (Exception e){
			LogUtil.d("UpLiveModle", "这里收到了一条不合法的消息数据");
			return;
		}
		LogUtil.d("监听聊天信息:===============" + cmb.toString());
		XmppType type = cmb.getMsgType();// 获取消息类型
		if(type!=null) {
			String message = cmb.getMsgBody();
			UserEntity user = cmb.getUserInfo();
			switch (type) {
				case kSystemMessageType: // 系统消息
					dataBean.addMsg(new BeanUser(user.getUserId(), "直播消息", "", message, "#6F5DF5"
							, user.getLevel(), user));
					break;
				case kNormalRoomChatMessageType://普通消息
					dataBean.addMsg(new BeanUser(user.getUserId(), user.getUserName(),
							"", message, "#FFFFFF", user.getLevel(), user));
					break;
				case kDanMuRoomChatMessageType://弹幕消息
					// A danmaku with a null body returns before the chat line is added and before
					// notifyMsg.
					if (cmb.getMsgBody() == null) {
						return;
					}
					// Locking on the application object makes danmaku from different threads get
					// added and animated one at a time.
					synchronized (MainApplication.getInstance()) {
						if (danmu != null) {
							danmu = null;
						}
						danmu = new DanmuBean(user.getAvatar(), user.getUserName() + ":" + message);
						danmakuLayout.addData(danmu);
						danmakuLayout.startAnimator();
						dataBean.addMsg(new BeanUser(user.getUserId(), user.getUserName(),
								"", message, "#E32498", user.getLevel(), user));
						danmu = null;
					}
					break;
				case kBigGiftType://大礼物
					int num = cmb.getGiftNumber();
					int price = cmb.getGiftPrice();
					operation(num, price);
					gif.addGift(cmb.getGiftPic());
					gif.showGifta();
					dataBean.addMsg(new BeanUser(user.getUserId(), user.getUserName(),
							"", message, "#E1367E", user.getLevel(), user));
					break;
				case kSmallGiftType://小礼物
					MeMessage mem = new MeMessage(user.getAvatar(), cmb.getGiftNumber(), message,
							cmb.getGiftPic(), user.getUserName(),cmb.getMsgTime(),user.getUserId());
					gst.addGift(mem);
					operation(cmb.getGiftNumber(), cmb.getGiftPrice());
					dataBean.addMsg(new BeanUser(user.getUserId(), user.getUserName(),
							"", message, "#FA6294",user.getLevel(), user));
					break;
				case kPrivateRedPacketType://个人红包
					dataBean.addMsg(new BeanUser(user.getUserId(), user.getUserName(),
							"", message, "#FFE4C4",user.getLevel(),user));
					operation(cmb.getGiftNumber(), cmb.getGiftPrice());
					break;
				case kGroupRedPacketType://群红包
					// A group red packet adds two chat lines: the text, then a line carrying the
					// avatar, the packet id and sex. The dialog opens only for a non-zero id and
					// only while the activity is not finishing, and context must be an Activity or
					// the cast throws ClassCastException.
					int redid=cmb.getGiftId();
					dataBean.addMsg(new BeanUser(user.getUserId(), user.getUserName(),
							"",cmb.getMsgBody(),"#FFFFFF",user.getLevel(),user));
					dataBean.addMsg(new BeanUser(user.getUserId(), user.getUserName(),
							"",user.getAvatar(),"#FA3674", ""+redid, user.getSex(),user.getLevel(),user));
					if(redid!=0) {
						dialog=null;
						dialog = new RedPDialog(context, R.style.dialog, ""+redid,
							user.getUserName(),user.getAvatar(),user.getSex(),user.getLevel());
						if(dialog!=null){
							Activity activity = (Activity) context;
							if (!activity.isFinishing ()) {
								dialog.show();
							}
						}
					}
					break;
				case kSetBanSendMessageType: //禁言
					dataBean.addMsg(new BeanUser(user.getUserId(), "直播消息",
							user.getUserName(), message, "#FFFFFF", user.getLevel(), user));
					break;
				case kCancelBanSendMessageType://解除禁言
					dataBean.addMsg(new BeanUser(user.getUserId(), "直播消息",
							user.getUserName(), message, "#FFFFFF", user.getLevel(), user));
					break;
				case kSetManagerType: //设置管理员
					dataBean.addMsg(new BeanUser(user.getUserId(), "直播消息",
							user.getUserName(), message, "#FFFFFF", user.getLevel(), user));
					break;
				case kCancelManagerType://取消管理员
					dataBean.addMsg(new BeanUser(user.getUserId(), "直播消息",
							user.getUserName(), message, "#FFFFFF", user.getLevel(), user));
					break;
				case kQuitRoomType:
					// The listener is removed first so no further messages reach the Handler, then
					// the stored room is left.
					XmppConnectionTool.getInstance().removeGroupChatListener();
					XmppConnectionTool.getInstance().leaveFromChatRoom(newmuc);
					break;
				default:
					break;
			}
			 // Runs once for every message with a non-null type, including types that the default
			 // branch ignores.
			 liveView.notifyMsg();
		}
	}
	
	/**
	 * Rejoins the room at UpLiveActivity.JID as BaseInfo.UserId and registers the listener again.
	 * The member list is reset to this user alone and the count set to its size plus one, so after
	 * a rejoin the count shows 2.
	 */
	public void agaJoinRoom() {
		newmuc=XmppConnectionTool.getInstance().joinRoom(UpLiveActivity.JID, BaseInfo.UserId);
		XmppConnectionTool.getInstance().addGroupChatListener(handler);
		List<String> list = new ArrayList<String>();
		list.add(BaseInfo.UserId);
		dataBean.setMemberList((ArrayList) list);
		dataBean.setRoomPeopleNums(dataBean.getMemberList().size() + 1);
		liveView.initHeadView();
		liveView.notifyNums();
	}
	/**
	 * Danmaku go through SendDanMu, which needs the server's approval; other types go straight to
	 * the room. If that throws, including when no room is stored yet, the room is rejoined and a
	 * normal message is sent once more. A danmaku is not retried and shows a failure toast
	 * instead, and a second failure also shows the toast.
	 */
	@Override
	public void sendMsg(final String msg,final XmppType type) {
		ChatMessageBean bean=new ChatMessageBean(msg,type);
	 	final String me = JsonUtils.serialize(bean);
	 	try {
	 		if(type==XmppType.kDanMuRoomChatMessageType){
	 			SendDanMu(me);
	 		}else{
	 			newmuc.sendMessage(me);
	 		}
		} catch (Exception e) {
			e.printStackTrace();
			agaJoinRoom();
			try {
				if(type==XmppType.kDanMuRoomChatMessageType){
					MyToastUtils.showToast(MainApplication.getInstance(), "发送失败" );
				}else{
					newmuc.sendMessage(me);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				MyToastUtils.showToast(MainApplication.getInstance(), "发送失败" );
			}
		}
	}
	
	/**
	 * Sends an already built bean; a failure is only printed, with no rejoin and no toast.
	 */
	public void sendMssg(ChatMessageBean bean) {
		String me = JsonUtils.serialize(bean);
	 	try {
	 		newmuc.sendMessage(me);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	@Override
	public List<String> getMemberList() {
		return dataBean.getMemberList();
	}

	/**
	 * Adds nums × price to the coin total with int arithmetic, so a very large product wraps
	 * around. Example: 5 gifts at 20 each raise a total of 100 to 200.
	 */
	@Override
	public void operation(int nums,int price) {
		
		int MeTang=nums*price;
		int mt=dataBean.getMeTang();
		int zongtang=MeTang+mt;
		dataBean.setMeTang(zongtang);
		liveView.notifyMetang();
	}
	
	/**
	 * The live id is parsed from UpLiveActivity.liveId, and if it is not a decimal int parseInt
	 * throws before any request is made. Only code 0 sends the prepared JSON to the room, while
	 * code 1009 and any other code show a toast instead. A send failure after approval rejoins the
	 * room but does not resend the message.
	 */
	private void SendDanMu(final String msgType) {
		String requestUrl=LiveApiBean.sendBulletScreenMessage(BaseInfo.UserId, BaseInfo.Captcha, Integer.parseInt(UpLiveActivity.liveId));
		HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {
				UserBean user=JsonUtils.deserialize(data, UserBean.class);
				if(user.getCode()== 0){
					try {
				 		newmuc.sendMessage(msgType);
					} catch (Exception e) {
						e.printStackTrace();
						MyToastUtils.showToast(MainApplication.getInstance(), "发送失败" );
						agaJoinRoom();
					}
				}else if(user.getCode()==1009){
					MyToastUtils.showToast(MainApplication.getInstance(),"中国币不足，请充值");
				}else{
					MyToastUtils.showToast(MainApplication.getInstance(), "发送失败" );
				}
			}
			@Override
			public void onError(String msg) {
				super.onError(msg);
				MyToastUtils.showToast(MainApplication.getInstance(), "发送失败" );
			}
		});
	}
	
	
	
}
