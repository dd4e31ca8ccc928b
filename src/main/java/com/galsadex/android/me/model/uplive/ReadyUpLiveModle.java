/*
 * Prepares a broadcast before the live screen opens. GetNetDate asks the server to start a live
 * session, and on code 0 it shares the room, creates the chat room and opens UpLiveActivity.
 * Progress goes to the caller's Handler only, as empty messages: CreatingRoom when the request is
 * sent, CreatRoomSuccess just before the live screen opens, CreatRoomFild on failure, and
 * CreatRoomOtherFild when the error text is "Forbidden". OpenLocation decides whether the start
 * request may mark the position as usable, so it has to be called before GetNetDate to take
 * effect.
 */
package com.galsadex.android.me.model.uplive;

import android.content.Context;
import android.os.Handler;

import com.galsadex.android.me.api.LiveApiBean;
import com.galsadex.android.me.bean.ShareBean;
import com.galsadex.android.me.bean.ShareEntity;
import com.galsadex.android.me.bean.StartLiveBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.uplive.UpLiveActivity;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.uplive.ShareUtils;
import com.galsadex.android.me.utils.xmpp.XmppConnectionTool;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class ReadyUpLiveModle implements IReadyUpLive{
	private Handler handler;
	private Context context;
	/**
	 * Defaults to true, so location is offered unless OpenLocation(false) is called.
	 */
	private Boolean IsLocationOpen=true;
	private MultiUserChat muc;
	private static final int StartCreatRoom=1000;
	private static final int CreatingRoom=1001;
	private static final int CreatRoomSuccess=1002;
	private static final int CreatRoomFild=1003;
	private static final int CreatRoomOtherFild=1004;
	
	public ReadyUpLiveModle(Context context,Handler handler){
		this.handler=handler;
		this.context=context;
	}
	/**
	 * CreatRoomSuccess is posted before the activity starts, so the caller can leave its waiting
	 * state first; all five values are passed on to UpLiveActivity.ToLive.
	 */
	@Override
	public void StartUpLive(final MultiUserChat muc, final String xmpproomjid, final String liveId, final String uplive, final String roomname) {
		handler.sendEmptyMessage(CreatRoomSuccess);
		UpLiveActivity.ToLive(context,roomname,liveId,uplive,muc,xmpproomjid);
	}
	@Override
	public void ShareLive(final int ShareType,final String roomid) {
		String requestUrl= LiveApiBean.share(BaseInfo.UserId,BaseInfo.Captcha,roomid);
		HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String da) {
				ShareBean bean = JsonUtils.deserialize(da, ShareBean.class);
				if(bean.getCode()== 0){
					ShareEntity s = bean.getData();
					ShareUtils share=new ShareUtils(ShareType, s.getMessage(),
							s.getTitle(), BaseInfo.base_user.getAvatar(), s.getUrl(), context);
					// As in LiveShareActivity: WeChat's answer is then taken as a share, not a login.
					if (ShareType == BaseInfo.WXUSERSHAR || ShareType == BaseInfo.WXROOMSHAR) {
						BaseInfo.IsliveShare = true;
					}
					share.shareWebPage(ShareType);
				}
			}
			@Override
			public void onError(String msg) {
				super.onError(msg);
			}
		});
	}
	
	@Override
	public MultiUserChat CreatXmppRoom(String xmpproomjid){
		muc = XmppConnectionTool.getInstance().createRoom(xmpproomjid);
		return muc;
	}
	@Override
	public void OpenLocation(Boolean isOn) {
			this.IsLocationOpen=isOn;
	}
	@Override
	public void GetNetDate(final String roomname, final String xmpproomjid, String Tag,final int ShareType) {
		handler.sendEmptyMessage(CreatingRoom);
		// The value is 1 only when location is switched on and a position is known; both
		// coordinates being exactly 0.0 counts as unknown. Example: switched on with longitude 0.0
		// and latitude 0.0 gives 0, while switched on with 12.5 and 0.0 gives 1.
		int isAllowLocation=0;
		if(IsLocationOpen){
			if(BaseInfo.longitude==0.0&&BaseInfo.latitude==0.0){
				isAllowLocation=0;
			}else{
				isAllowLocation=1;
			}
		}
		// The coordinates are sent whatever isAllowLocation is.
		String requestUrl=LiveApiBean.startLive(BaseInfo.UserId, BaseInfo.Captcha, roomname, Tag, xmpproomjid, isAllowLocation,
				BaseInfo.longitude,BaseInfo.latitude);
		HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String da) {
				StartLiveBean bean= JsonUtils.deserialize(da, StartLiveBean.class);
				if(bean.getCode()== 0){
					// Sharing is only started here, asynchronously, so the chat room is created
					// and the live screen opened without waiting for the share.
					ShareLive(ShareType, ""+bean.getLiveId());
					MultiUserChat muc=CreatXmppRoom(xmpproomjid);
					StartUpLive(muc,xmpproomjid,bean.getLiveId()+"",bean.getUplive(),roomname);
				}else{
					// Any non-zero code reports CreatRoomFild, and the server's reason is not
					// passed on.
					handler.sendEmptyMessage(CreatRoomFild);
				}
			}
			@Override
			public void onError(String msg) {
				super.onError(msg);
				// The comparison ignores case, so "forbidden" also selects CreatRoomOtherFild.
				if(!"Forbidden".equalsIgnoreCase(msg)){
					handler.sendEmptyMessage(CreatRoomFild);
				}else{
					handler.sendEmptyMessage(CreatRoomOtherFild);
				}
			}
		});
	}
	
}
