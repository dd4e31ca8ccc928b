/*
 * Runs the top overlay of the broadcaster's live screen: chat list, viewer avatars, counters,
 * message input and action buttons. findViews injects the views, registers for EventBus and copies
 * the room and live id from static fields of UpLiveActivity. processLogic relies on the context,
 * room and live id set there, builds an UpLiveModle with this fragment as its LiveView, and the
 * model then calls back into notifyMsg, notifyNums, notifyMetang, initHeadView and showEdit.
 * CodeBean events drive sending, viewer join/leave counts and the unread badge. onDestroyView
 * unregisters and calls EndUpLive on the model.
 */
package com.galsadex.android.me.ui.mfragment.uplive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.R;
import com.galsadex.android.me.bean.BeanUser;
import com.galsadex.android.me.bean.ChatMessageBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.constant.XmppType;
import com.galsadex.android.me.model.live.LiveHeadModel;
import com.galsadex.android.me.model.uplive.LiveView;
import com.galsadex.android.me.model.uplive.UpLiveModle;
import com.galsadex.android.me.ui.activity.mechat.MinChatActivity;
import com.galsadex.android.me.ui.activity.mine.MinGiveActivity;
import com.galsadex.android.me.ui.activity.mine.UserDetilas;
import com.galsadex.android.me.ui.activity.uplive.UpLiveActivity;
import com.galsadex.android.me.ui.adapter.ReCyMulitChatAdapter;
import com.galsadex.android.me.ui.dialog.CameraDialog;
import com.galsadex.android.me.ui.dialog.UpliveCloseDialog;
import com.galsadex.android.me.ui.mfragment.BaseFragment;
import com.galsadex.android.me.ui.myview.BarrageLayout;
import com.galsadex.android.me.ui.myview.CustomEditText;
import com.galsadex.android.me.utils.RecycleViewManager;
import com.galsadex.android.me.utils.bitmap.PicassoUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.ClickUtil;
import com.galsadex.android.me.utils.publics.DateUtils;
import com.galsadex.android.me.utils.publics.KeyBoardUtils;
import com.galsadex.android.me.utils.publics.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 直播——顶层ui Fragment
 */
@SuppressLint("NewApi")
public class UpLiveTopLayerFragment extends BaseFragment implements LiveView, CompoundButton.OnCheckedChangeListener {

	/**
	 * Chat message list; its adapter wraps the model's getMucList, and tapping a row opens that
	 * sender's details.
	 */
	@ViewInject(R.id.live_msg_rv)
	private RecyclerView rv_chatMsg;
	/**
	 * Viewer avatar row, handed to LiveHeadModel in initHeadView.
	 */
	@ViewInject(R.id.live_viewer_rv)
	private RecyclerView rv_userHead;
	@ViewInject(R.id.tv_header_left)
	private View leftHeader;
	@ViewInject(R.id.tv_header_top)
	private View topHeader;
	/**
	 * Shows modle.getMeTang() whenever notifyMetang is called.
	 */
	@ViewInject(R.id.live_mt_num)
	private TextView live_mt_num;
	/**
	 * Room count from modle.getRoomNums(), refreshed on join and leave events.
	 */
	@ViewInject(R.id.people_size)
	private TextView people_size;
	@ViewInject(R.id.gift_item)
	private LinearLayout flLayout;

	/**
	 * Bottom button bar; showEdit shows either this bar or the input layout, never both.
	 */
	@ViewInject(R.id.uplive_btn_layout)
	private RelativeLayout uplive_btn_all;
	/**
	 * Its height is compared with the window root's height to detect the soft keyboard.
	 */
	@ViewInject(R.id.uplive_view)
	private View rootView;
	@ViewInject(R.id.gift_iv)
	private ImageView bigIv;
	@ViewInject(R.id.dmv)
	private BarrageLayout danmakuLayout;

	/** 底部的编辑框外层 */
	@ViewInject(R.id.live_edittext_layout)
	private RelativeLayout live_edittext_layout;

	@ViewInject(R.id.live_user_head)
	private ImageView live_user_head;
	@ViewInject(R.id.add_attent)
	private ImageButton add_attent;
	@ViewInject(R.id.ow_id)
	private TextView ow_id;
	@ViewInject(R.id.ow_data)
	private TextView ow_data;

	/**
	 * Unread badge: shown on event 4096, hidden when the chat screen is opened.
	 */
	@ViewInject(R.id.uplive_unread)
	private ImageView uplive_unread;

	/**
	 * Barrage switch; onCheckedChanged swaps the message type and hint.
	 */
	@ViewInject(R.id.barrage_switch)
	private CheckBox dmSwitch;
	/**
	 * Copied from UpLiveActivity.liveId in findViews; used for the heat call, user details, the
	 * head model and the close dialog.
	 */
	private String liveId;

	// 防止手机休眠的工具
	private PowerManager pm;
	private PowerManager.WakeLock wl;

	/**
	 * Created in processLogic; onDestroyView calls EndUpLive on it.
	 */
	private UpLiveModle modle;
	/**
	 * Set only in initHeadView; the join and leave events call addDate and removeDate on it.
	 */
	private LiveHeadModel headModel;
	@ViewInject(R.id.edit_input)
	private CustomEditText edit_input;
	@ViewInject(R.id.edit_input)
	private EditText etMessage;
	/**
	 * Type passed to sendMsg; normal by default, barrage while the switch is checked.
	 */
	private XmppType msgType = XmppType.kNormalRoomChatMessageType;
	private Boolean IsDanMu = false;
	/**
	 * Room taken from UpLiveActivity.muc and handed to modle.initRoom.
	 */
	private MultiUserChat muc;
	private ReCyMulitChatAdapter adapter;
	private Context context;
	
	private View.OnKeyListener backlistener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if((keyCode==KeyEvent.KEYCODE_BACK)&&event.getAction()==KeyEvent.ACTION_DOWN){
				return true;
			}else{
			return false;
			}
		}
	};

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Lets a touch outside the host activity's window finish it, which only has effect when
		// that activity is shown as a floating window.
		getActivity().setFinishOnTouchOutside(true);
		return inflater.inflate(R.layout.fragment_uplive_top_layer, null);

	}

	@Override
	protected void findViews(View view) {
		context = getActivity();
		// Injection must come before the layout managers are set below, since every annotated
		// field is null until then.
		ViewUtils.inject(this, view);
		// Registration routes posted CodeBean events to onEventMainThread until onDestroyView
		// unregisters.
		EventBus.getDefault().register(this);
		rv_chatMsg.setLayoutManager(RecycleViewManager.manager(getActivity(), 0));
		rv_userHead.setLayoutManager(RecycleViewManager.manager(getActivity(), 1));
		muc = UpLiveActivity.muc;
		liveId = UpLiveActivity.liveId;
		// Tapping the background closes the input box and keyboard, but only when the input is
		// showing.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (edit_input.getVisibility() == View.VISIBLE) {
					showEdit(false);
					KeyBoardUtils.closeKeybord(edit_input, getActivity());
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wl = this.pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyTag");
		// The model receives this fragment as its LiveView, so its updates come back through the
		// notify methods.
		modle = new UpLiveModle(this, context, danmakuLayout, flLayout, bigIv);
		modle.StartHeat(liveId);
		ow_id.setText("主播ID："+BaseInfo.UserId);
		ow_data.setText(DateUtils.getThisTime("yyyy.MM.dd"));
		PicassoUtils.displayImage(BaseInfo.base_user.getAvatar(), live_user_head, 2);
		// 关注主播
		add_attent.setVisibility(View.GONE);
		// The room is set up before the adapter is built on modle.getMucList(), and notifyMsg
		// refreshes that same list.
		modle.initRoom(muc);
		adapter = new ReCyMulitChatAdapter(context, modle.getMucList());
		rv_chatMsg.setAdapter(adapter);
		adapter.setOnItemClickListener(new ReCyMulitChatAdapter.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				softKeyB();
				int xx ;
				// xx is 0 when the sender's id, turned into a string, equals the current user id,
				// else 1; for example id 1234 against UserId "1234" gives 0.
				if (BaseInfo.UserId.equals("" + modle.getMucList().get(position).getId())) {
					xx=0;
				}else{
					xx=1;
				}
				UserEntity user = modle.getMucList().get(position).getEntity();
				// Six fields are copied into a new UserEntity passed to the details screen.
				UserEntity entity = new UserEntity(user.getUserName(),user.getSignature(),user.getAvatar(),user.getUserId(),user.getSex(),user.getLevel());
				UserDetilas.GoToUserDetilas(context, xx, entity,liveId);

			}
		});
		// A fixed notice is serialized to JSON and passed through modle.receiveMsg so it appears
		// in the chat list.
		ChatMessageBean bean = new ChatMessageBean("","我们提倡绿色直播，封面和直播内容含吸烟、饮酒、低俗、引诱、暴露等都将会被停封账号，网警24小时在线巡查哦！");
		modle.receiveMsg(JsonUtils.serialize(bean));
		// 选择弹幕模式;
		dmSwitch.setOnCheckedChangeListener(this);
		// 软键盘弹出时显示输入框，收起时显示按钮
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Runs on every layout pass; for example a root height of 1920 and a view height
				// of 1100 give 820, above 300, so the input is shown, while equal heights give 0
				// and restore the buttons.
				int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();

				if (heightDiff > 300) {
					showEdit(true);
				} else {
					showEdit(false);
				}

			}
		});
		// Same rule as the fragment root's listener: acts only while the input is visible.
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (edit_input.getVisibility() == View.VISIBLE) {
					showEdit(false);
					KeyBoardUtils.closeKeybord(edit_input, getActivity());
				}
			}
		});
	}


	/**
	 * One handler serves all seven ids; the fast double click checks drop repeated taps.
	 */
	@OnClick({ R.id.uplive_close, R.id.live_bt_send, R.id.uplive_camera, R.id.live_user_head, R.id.tv_header_left, R.id.uplive_show_edit,R.id.uplive_chat })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.uplive_show_edit:
			if (!ClickUtil.isFastDoubleClick()) {
				KeyBoardUtils.openKeybord(edit_input, getActivity());
				showEdit(true);
			}
			break;
		case R.id.live_user_head:
			// 收起软键盘
			softKeyB();
			// Passes 0, the same value the chat row click uses for the current user's own
			// messages.
			UserDetilas.GoToUserDetilas(getActivity(),0, BaseInfo.base_user,liveId);
			break;
		case R.id.uplive_chat:
			if (ClickUtil.isFastDoubleClick()) {
				return;
			}
			// Both the unread badge reset and the 8192 post are skipped when offline.
			if(!BaseInfo.ISNETCONTEXT){
				MyToastUtils.showNoNet(context);
				return;
			}
			uplive_unread.setVisibility(View.GONE);
			EventBus.getDefault().post(new CodeBean(8192));
			Intent intent = new Intent(context, MinChatActivity.class);
			startActivity(intent);
			break;
		case R.id.uplive_camera:
			if (ClickUtil.isFastDoubleClick()) {
				return;
			}
			// Dialog offsets come from the button size: a 100 by 80 button gives 80 + 20 = 100 and
			// 100 + 50 - 8 = 142.
			CameraDialog cd = new CameraDialog(getActivity(), R.style.mindialog, v.getHeight() + 20, v.getWidth() + v.getWidth() / 2 - 8);
			cd.show();
			cd.setCanceledOnTouchOutside(true);
			break;
		case R.id.uplive_close:
			if (!ClickUtil.isFastDoubleClick()) {
				UpliveCloseDialog close = new UpliveCloseDialog(getActivity(), R.style.dialog, liveId);
				close.show();
			}
			break;
		case R.id.live_bt_send:
			if (!ClickUtil.isFastDoubleClick()) {
				if(!BaseInfo.ISNETCONTEXT){
					MyToastUtils.showNoNet(context);
					return;
				}
				// Leading and trailing spaces are trimmed, so input made only of spaces gets the
				// prompt toast.
				String msgs = edit_input.getText().toString().trim();
				// After trimming, empty input only shows the prompt and nothing is sent.
				if (msgs.length() > 0) {
					modle.sendMsg(msgs, msgType);
					// The box is cleared only after a send.
					edit_input.setText("");
				} else {
					MyToastUtils.showToast(MainApplication.getInstance(), "请输入内容");
				}
			}
			break;
		case R.id.tv_header_left:
			softKeyB();
			if(!BaseInfo.ISNETCONTEXT){
				MyToastUtils.showNoNet(context);
				return;
			}
			MinGiveActivity.ToGiveActivity(getActivity(), "蜜糖贡献榜", false,"" + BaseInfo.UserId);
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatch by code: 5008 sends the attached bean, 12288 counts a joining viewer and adds the
	 * attached string to the head model, 12289 reverses that, and 4096 shows the unread badge;
	 * other codes are ignored.
	 */
	public void onEventMainThread(CodeBean code) {
		switch (code.getCode()) {
		case 5008:
			ChatMessageBean bb = (ChatMessageBean) code.getOther();
			modle.sendMssg(bb);
			break;
		case 12288:
			modle.dataBean.addRoomPeopleNums();
			headModel.addDate((String) code.getOther());
			notifyNums();
			break;
		case 12289:
			modle.dataBean.leftRoomPeopleNums();
			headModel.removeDate((String) code.getOther());
			notifyNums();
			break;
		case 4096:
			uplive_unread.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the EventBus caches and unregisters before the model is ended.
		EventBus.clearCaches();
		EventBus.getDefault().unregister(this);
		modle.EndUpLive();
	}

	@Override
	public void notifyMsg() {
		// Scrolls to index itemCount - 1, so with 5 items it scrolls to 4, then notifies the
		// adapter.
		rv_chatMsg.scrollToPosition(rv_chatMsg.getAdapter().getItemCount() - 1);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void notifyMetang() {
		live_mt_num.setText("" + modle.getMeTang());
		// Also stores the count on the current user object.
		BaseInfo.base_user.setMecointotal(modle.getMeTang());
	}

	@Override
	public void notifyNums() {
		people_size.setText(modle.getRoomNums());
	}

	@Override
	public void initHeadView() {
		// The head model gets the model's member list and the avatar RecyclerView.
		headModel = new LiveHeadModel(this, modle.getMemberList(), rv_userHead, context, BaseInfo.UserId, liveId);
	}

	@Override
	public void SetOwnerInfo() {

	}

	@Override
	public void IsAddtent(String ownerId) {

	}

	@Override
	public void AddAddTent(UserEntity user) {

	}

	@Override
	public void DeleAddtent(String ownerId) {

	}

	/**
	 * Sets the message type and the input hint, both of which the next send uses.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			msgType = XmppType.kDanMuRoomChatMessageType;
			edit_input.setHint("开启弹幕，1中国币/条");
			IsDanMu = true;
		} else {
			msgType = XmppType.kNormalRoomChatMessageType;
			edit_input.setHint("想和大家说点什么");
			IsDanMu = false;
		}
	}

	/**
	 * Showing the input hides the buttons and moves focus into the box; hiding it does the reverse
	 * without touching the keyboard.
	 */
	@Override
	public void showEdit(boolean b) {
		if (b) {
			uplive_btn_all.setVisibility(View.GONE);
			live_edittext_layout.setVisibility(View.VISIBLE);
			edit_input.requestFocus();
		} else {
			uplive_btn_all.setVisibility(View.VISIBLE);
			live_edittext_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing when the input is already hidden; otherwise hides it and closes the keyboard.
	 */
	@Override
	public void softKeyB() {
		if (live_edittext_layout.getVisibility() == View.VISIBLE) {
			showEdit(false);
			KeyBoardUtils.closeKeybord(edit_input, getActivity());
		}
	}
}
