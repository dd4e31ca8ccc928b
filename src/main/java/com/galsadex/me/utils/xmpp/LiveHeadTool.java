/*
 * Keeps a horizontal RecyclerView of viewer avatars for a live room in step with a list of user id
 * strings. The constructor wires the view and adapter and then fetches the profile of each viewer
 * other than the owner over HTTP. Each response is posted to the handler, which adds the user to
 * allList and refreshes the adapter. In sorted mode, the owner's gift-stat list is fetched first
 * and the top ten by price are kept in OwnerGiftTen. Viewers found there sit at the front of
 * allList in descending price order, counted by listfiredNums, ahead of all other viewers. addDate
 * and removeDate keep the list current as users join and leave.
 */
package com.galsadex.me.utils.xmpp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.LiveApiBean;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.live.UserDetilas;
import com.galsadex.me.adapter.RVHeadAdapter;
import com.galsadex.me.bean.MyFollowerBean;
import com.galsadex.me.bean.UserBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.utils.ClickUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveHeadTool {
	private RecyclerView rvHead;
	private List<String> listPeople;
	private Context context;
	private int owner;
	private String roomId;
	private boolean isOwner;
	private RVHeadAdapter adapter;
	private boolean isSort = false;
	/**
	 * Gift-stat entries for the owner, sorted in place by descending price once the response
	 * arrives; it must be created by getOwnerGiftlist before that response is handled.
	 */
	private List<UserEntity> OwnerGiftlist;
	/**
	 * At most the first ten entries of OwnerGiftlist, with each id set from its userId so it can
	 * be matched against viewer ids.
	 */
	private List<UserEntity> OwnerGiftTen;
	private static UserEntity userinfo = null;
	private List<String> listMore;
	private static String TAG = "LiveHeadTool===";
	private List<UserEntity> allList = new ArrayList<UserEntity>();
	/**
	 * Stays true during the initial load, so early responses are only appended; addDate clears it,
	 * and after that responses get ranked insertion.
	 */
	private boolean first = true;
	private List<UserEntity> listfired;
	/**
	 * Number of ranked entries at the front of allList; ranked insertion and removeDate both index
	 * against it.
	 */
	private int listfiredNums;
	public List<UserEntity> getAllList() {
		return allList;
	}

	public LiveHeadTool(List<String> listPeople, View view, Context context,
			int owner, String roomId, boolean isOwner) {
		this.listPeople = listPeople;
		this.context = context;
		this.owner = owner;
		this.roomId = roomId;
		this.isOwner = isOwner;
		rvHead = (RecyclerView) view.findViewById(R.id.uplive_viewer_head);
		rvHead.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvHead.setLayoutManager(linearLayoutManager);
		init();
		// isSort is still false here, so getlistAgo runs.
		if (isSort) {
			getOwnerGiftlist();
		} else {
			getlistAgo();
		}
	}

	public void init() {
		adapter = new RVHeadAdapter(context, allList);
		rvHead.setAdapter(adapter);
		adapter.setOnItemClickListener(new RVHeadAdapter.OnRecycItemClickListener() {

			@Override
			public void onItemClick(View v, int position) {
				// The click is ignored when ClickUtil reports a double tap, and a position beyond
				// allList is skipped so a stale index never reaches get().
				if (!ClickUtil.isSeeGiftDoubleClick()) {
					Intent intent = new Intent(context, UserDetilas.class);
					if (position < allList.size()) {
						String uid = allList.get(position).getId() + "";
						intent.putExtra("user", (Serializable) allList
								.get(position));
						intent.putExtra("roomid", roomId);
						intent.putExtra("isOwner", isOwner);
						// "my" is 0 when the tapped viewer is the logged-in user and 1 for anyone
						// else.
						if (uid.equalsIgnoreCase(MainApplication.UserId)) {
							intent.putExtra("my", 0);
						} else {
							intent.putExtra("my", 1);
						}
						context.startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Null ids and the owner's own id are skipped; each remaining id starts its own request, and
	 * users are appended in the order the responses arrive.
	 */
	public void getlistAgo() {
		listMore = new ArrayList<String>();
		for (int i = 0; i < listPeople.size(); i++) {
			if (listPeople.get(i) != null) {
				if (!listPeople.get(i).equals(owner + "")) {
					GetUserInfo(listPeople.get(i));
				}
			}
		}
	}

	/**
	 * Must run after OwnerGiftTen is filled (handler case 0), because isTen reads it.
	 */
	public void getlistMore() {
		listMore = new ArrayList<String>();
		listfired = new ArrayList<UserEntity>();
		for (int i = 0; i < listPeople.size(); i++) {
			if (!listPeople.get(i).equals(owner + "")) {
				listMore.add(listPeople.get(i));
				// Called right after the add, because isTen drops the last entry of listMore when
				// the id is ranked, so that viewer is not fetched a second time.
				isTen(listPeople.get(i));
			}
		}
		// Ranked viewers are sorted by descending price and placed at the front before any profile
		// fetch appends the others behind them.
		listfired = mySort(listfired);
		listfiredNums  = listfired.size();
		allList.addAll(listfired);
		adapter.notifyDataSetChanged();
		for (int i = 0; i < listMore.size(); i++) {
			GetUserInfo(listMore.get(i));
		}
	}

	public void isTen(String uid) {
		for (int j = 0; j < OwnerGiftTen.size(); j++) {
			if (uid.equals(OwnerGiftTen.get(j).getId() + "")) {
				listfired.add(OwnerGiftTen.get(j));
				listMore.remove(listMore.size() - 1);
				break;
			}
		}
	}

	/**
	 * Returns the ranked entry, which carries the gift price, or null. On a match it also records
	 * the entry in listfired and bumps listfiredNums, so the caller's index math already counts
	 * the new entry.
	 */
	public UserEntity isInTen(String uid) {
		UserEntity userEntity = null;
		for (int j = 0; j < OwnerGiftTen.size(); j++) {
			if (uid.equals(OwnerGiftTen.get(j).getId() + "")) {
				userEntity = new UserEntity();
				listfired.add(OwnerGiftTen.get(j));
				listfiredNums ++;
				userEntity = OwnerGiftTen.get(j);
				break;
			}
		}
		return userEntity;
	}

	public void getOwnerGiftlist() {
		OwnerGiftlist = new ArrayList<UserEntity>();
		getUserGiftStatList(owner + "");
	}

	/**
	 * Uses the cached room entry when it has an avatar; otherwise it falls back to a profile fetch
	 * whose response goes through the handler.
	 */
	public void addDate(String uid) {
		first = false;
		UserEntity userEntity = MulitChatTools.roomMap.get(uid);
		if(userEntity == null){
			GetUserInfo(uid);
		}else if(userEntity.getAvatar() != null){
			if (isSort) {
				UserEntity  entity =  isInTen(userEntity.getId()+"");
				if(entity!=null){
					userEntity = entity;
					if(listfired.size() == 0){
						allList.add(0, userEntity);
						adapter.notifyItemInserted(0);
						return;
					}else{
						// listfiredNums already includes the newcomer here. Say ranked prices are
						// [50, 30] and the next entry is priced 0: a new 40 fails this test (40 <
						// 0 is false), and the loop below puts it at index 1, giving [50, 40, 30,
						// ...].
						if(allList.size() >= listfiredNums -1 && userEntity.getPrice() < allList.get(listfiredNums -1).getPrice()){
							allList.add(listfiredNums-1, userEntity);
							adapter.notifyItemInserted(listfiredNums-1);
							return;
						}else{
							for (int i = 0; i < listfiredNums; i++) {
								if (userEntity.getPrice()>= allList.get(i).getPrice()) {
									allList.add(i, userEntity);
									adapter.notifyItemInserted(i);
									return;
								}
							}
						}
					}
				}
			}
			// Reached when the viewer is unranked, sorting is off, or no ranked slot matched; the
			// viewer is appended at the end.
			allList.add(userEntity);
			adapter.notifyDataSetChanged();
		}else {
			GetUserInfo(uid);
		}
	}

	public void removeDate(String uid) {
		for (int i = 0; i < allList.size(); i++) {
			if (uid.equals(allList.get(i).getId() + "")) {
				// Removing an entry at or before the ranked boundary shrinks the ranked count, so
				// later insertions still find the boundary.
				if(i<=listfiredNums){
					listfiredNums--;
				}
				allList.remove(i);
				adapter.notifyItemRemoved(i);
				// Rebinds the rows that shifted up, so their positions match allList again.
				adapter.notifyItemRangeChanged(i, allList.size());
				break;
			}
		}
	}

	/**
	 * The fetched profile is delivered as message 111 to the handler. The return value is simply
	 * the shared static field as it stands when send returns.
	 */
	public UserEntity GetUserInfo(String uid) {
		HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.GET;
		String URL = UserApiBean.requestUserInfo(MainApplication.IPhone,
				MainApplication.Captcha, uid);
		HttpRequestCallBack<UserBean> callBack = new HttpRequestCallBack<UserBean>(
				new JsonParser(), UserBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<UserBean> bean) {
				UserBean body = bean.result;
				int code = body.getCode();
				if (code == 0) {
					userinfo = body.getData();
					Message mes = new Message();
					mes.what = 111;
					mes.obj = userinfo;
					handler.sendMessage(mes);
				} else {
					// Any non-zero code, 1004 included, clears the shared field and posts nothing,
					// so that viewer is not added.
					if (code == 1004) {
						userinfo = null;
					} else {
						userinfo = null;
					}
				}

			}

			@Override
			protected void handleError(HttpException error, String msg) {

			}
		};
		HttpRequestParams params = new HttpRequestParams(httpMethod, URL,
				callBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
		return userinfo;
	}

	static List<UserEntity> serList = null;

	/**
	 * The result is delivered as message 0. As with GetUserInfo, the return value is the static
	 * field as it stands when send returns.
	 */
	public List<UserEntity> getUserGiftStatList(String user) {
		HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.GET;
		String URL = LiveApiBean.getUserGiftStatList(MainApplication.UserId,
				MainApplication.Captcha, user);
		HttpRequestCallBack<MyFollowerBean> callBack = new HttpRequestCallBack<MyFollowerBean>(
				new JsonParser(), MyFollowerBean.class) {

			@Override
			protected void handleResult(HttpResponseInfo<MyFollowerBean> bean) {
				MyFollowerBean body = bean.result;
				int code = body.getCode();
				if (code == 0) {
					serList = body.getData();
					Message mes = new Message();
					mes.what = 0;
					mes.obj = serList;
					handler.sendMessage(mes);
				} else {
					if (code == 1004) {
						serList = null;
					} else {
						serList = null;
					}
				}

			}

			@Override
			protected void handleError(HttpException error, String msg) {

			}
		};
		HttpRequestParams params = new HttpRequestParams(httpMethod, URL,
				callBack);
		com.torrevan.framework.http.request.HttpRequest.send(params);
		return serList;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				OwnerGiftTen = new ArrayList<UserEntity>();
				// Appends to the list created by getOwnerGiftlist and then sorts it, so the top
				// ten are the highest prices.
				OwnerGiftlist.addAll((List<UserEntity>) msg.obj);
				OwnerGiftlist = mySort(OwnerGiftlist);
				// Takes min(10, size) entries; for example, 4 gift entries give 4 ranked slots.
				int count = 10;
				if (OwnerGiftlist.size() < 10) {
					count = OwnerGiftlist.size();
				}
				for (int i = 0; i < count; i++) {
					OwnerGiftTen.add(OwnerGiftlist.get(i));
					// The ranking entries carry the user in userId, while viewers are matched by
					// getId, so the id is copied across to make isTen and isInTen match.
					OwnerGiftTen.get(i).setId(OwnerGiftTen.get(i).getUserId());
				}
				getlistMore();
				return;
			case 111:
				UserEntity userEntity  = (UserEntity)msg.obj;
				// Same ranked insertion as addDate. It is only applied after addDate has cleared
				// first, so during the initial load responses are appended behind the block placed
				// by getlistMore.
				if (!first && isSort ) {
					UserEntity  entity =  isInTen(userEntity.getId()+"");
					if(entity!=null){
						userEntity = entity;
						if(listfired.size() == 0){
							allList.add(0, userEntity);
							adapter.notifyItemInserted(0);
							return;
						}else{
							if(allList.size() >= listfiredNums -1 && userEntity.getPrice() < allList.get(listfiredNums -1).getPrice()){
								allList.add(listfiredNums-1, userEntity);
								adapter.notifyItemInserted(listfiredNums-1);
								return;
							}else{
								for (int i = 0; i < listfiredNums; i++) {
									if (userEntity.getPrice()>= allList.get(i).getPrice()) {
										allList.add(i, userEntity);
										adapter.notifyItemInserted(i);
										return;
									}
								}
							}
						}
					}
				}
				allList.add(userEntity);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	};

	/**
	 * Sorts the given list in place by descending price and returns the same list; equal prices
	 * compare as 0 and keep their relative order.
	 */
	private List<UserEntity> mySort(List<UserEntity> list) {
		Collections.sort(list, new Comparator<UserEntity>() {

			@Override
			public int compare(UserEntity lhs, UserEntity rhs) {
				int colMult = 0;
				if (lhs.getPrice() > rhs.getPrice()) {
					colMult = -1;
				} else if (lhs.getPrice() == rhs.getPrice()) {

				} else if (lhs.getPrice() < rhs.getPrice()) {
					colMult = 1;
				}
				return colMult;
			}
		});
		return list;
	}
}
