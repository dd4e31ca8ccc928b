/*
 * Lists either the users the current user follows or the user's fans, chosen by the type extra,
 * with the current user filtered out of the list shown. processLogic fills the adapter from the
 * list passed in the intent. Pull-to-refresh calls Getguanzhu or Getfan, whose callbacks replace
 * myfo, refill or clear the adapter, and toggle the empty-state text. A tapped row opens
 * UserHomeActivity with the matching user. Following-list refreshes also store the result locally
 * and in MainApplication.MyAttentUsers.
 */
package com.galsadex.me.activity.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.android.me.R;
import com.galsadex.me.APIManager.UserApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.activity.BaseActivity;
import com.galsadex.me.activity.SearchActivity;
import com.galsadex.me.adapter.MyFollowAdapter;
import com.galsadex.me.bean.MyFollowerBean;
import com.galsadex.me.bean.UserEntity;
import com.galsadex.me.mview.XListView;
import com.galsadex.me.utils.GetAndSetAttentUtils;
import com.galsadex.me.utils.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.http.response.HttpResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smackx.packet.VCard;

public class FollowActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	@ViewInject(R.id.follow_list)
	private XListView lvFollow;
	@ViewInject(R.id.follow_main_tv)
	private TextView follow_main_tv;
	@ViewInject(R.id.nothing)
	private TextView nothing;
	@ViewInject(R.id.follow_add)
	private ImageView adduser;
	private MyFollowAdapter followadapter;
	private List<UserEntity> myfo=new ArrayList<UserEntity>();
	private GetAndSetAttentUtils ad;
	/**
	 * Static, so it is shared by every instance and outlives the activity; both network callbacks
	 * assign it, and a following-list error resets it to null.
	 */
	static List<UserEntity> myfo1= null;
	String type;
	@Override
	public int getResLayoutId() {
		return R.layout.activity_follow;
	}

	@Override
	protected void setListener() {
	}
	@Override
	protected void processLogic() {
		ad=new GetAndSetAttentUtils();
		Intent in=getIntent();
		type=in.getStringExtra("type");
		// Any type other than these two leaves myfo as the empty list it was initialised with.
		if ("guanzhu".equalsIgnoreCase(type)) {
			myfo=(List<UserEntity>) getIntent().getSerializableExtra("myfo");
		}else if("fans".equalsIgnoreCase(type)){
			follow_main_tv.setText("我的粉丝");
			myfo=(List<UserEntity>) getIntent().getSerializableExtra("myfans");
			// The add button is hidden in fans mode, so follow_add clicks only come from the
			// following list.
			adduser.setVisibility(View.GONE);
		}
		followadapter=new MyFollowAdapter(this,true);
		// IsMe filters myfo in place, so myfo itself no longer contains the current user after
		// this call.
		followadapter.addData(IsMe(myfo));
		lvFollow.setOnItemClickListener(this);
		lvFollow.setPullLoadEnable(false);
		lvFollow.setFooterDividersEnabled(false);
		lvFollow.setAdapter(followadapter);
		lvFollow.setXListViewListener(this);
		if (myfo.size()>0) {
			nothing.setVisibility(View.GONE);
		}
	}
	// Removes the current user from the given list.
	private List<UserEntity> IsMe(List<UserEntity> myfollow){
		// Removal goes through the iterator, which avoids a ConcurrentModificationException; a
		// null list is returned as null. Ids are compared as strings, case-insensitively, against
		// MainApplication.UserId.
		if (myfollow!=null) {
			for (Iterator<UserEntity> iterator = myfollow.iterator(); iterator.hasNext();) {
				UserEntity ue = iterator.next();
				if(MainApplication.UserId.equalsIgnoreCase(ue.getId()+"")){
					iterator.remove();
				}
			}
		}
		return myfollow;
	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			VCard vc=(VCard) msg.obj;
		};
	};
	@Override
	protected void findViews() {
		ViewUtils.inject(this);
	}
	@OnClick({ R.id.follow_back_btn,R.id.follow_add })
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.follow_back_btn:
			finish();
			break;
		case R.id.follow_add:
			Intent in=new Intent(this,SearchActivity.class);
			startActivity(in);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The requests are asynchronous, so stopRefresh below runs before any response arrives; an
		// unknown type sends nothing.
		if("fans".equalsIgnoreCase(type)){
			Getfan();
		}else if("guanzhu".equalsIgnoreCase(type)){
			Getguanzhu();
		}
	
		lvFollow.stopRefresh();
	}
	
	public void Getguanzhu(){
		HttpRequestCallBack<MyFollowerBean> re=new HttpRequestCallBack<MyFollowerBean>(new JsonParser(), MyFollowerBean.class) {

			@Override
			protected void handleError(HttpException error, String msg) {
				MyToastUtils.showToast(MainApplication.getInstance(), "联网失败");
				myfo1 = null;
			}

			@Override
			protected void handleResult(HttpResponseInfo<MyFollowerBean> response) {
				MyFollowerBean fol = response.result;
				int code = fol.getCode();
				fol.getDescription();
				if (code == 0) {
					// On success the list is kept in three places: myfo1, the local store via
					// SaveLocationAttentUser, and MainApplication.MyAttentUsers.
					myfo1 = fol.getData();
					myfo=myfo1;
					GetAndSetAttentUtils ga=new GetAndSetAttentUtils();
					ga.SaveLocationAttentUser(myfo1);
					MainApplication.MyAttentUsers=myfo1;
					if (myfo != null) {
						if (myfo.size() > 0) {
							followadapter.addData(IsMe(myfo));
							nothing.setVisibility(View.GONE);
						} else {
							followadapter.clear();
							nothing.setVisibility(View.VISIBLE);
						}
					} else {
						followadapter.clear();
						nothing.setVisibility(View.VISIBLE);
					}
				} else if (code == 1004) {
					followadapter.clear();
					nothing.setVisibility(View.VISIBLE);
				} else {
					followadapter.clear();
					nothing.setVisibility(View.VISIBLE);
				}
			}
		};
		HttpRequestParams params = new HttpRequestParams(HttpRequest.HttpMethod.GET,
				UserApiBean.getMyFollowerList(MainApplication.IPhone, MainApplication.Captcha), re);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
	
	public void Getfan(){
		HttpRequestCallBack<MyFollowerBean> re=new HttpRequestCallBack<MyFollowerBean>(new JsonParser(), MyFollowerBean.class) {

			@Override
			protected void handleError(HttpException error, String msg) {
				MyToastUtils.showToast(MainApplication.getInstance(), "联网失败");
			}

			@Override
			protected void handleResult(HttpResponseInfo<MyFollowerBean> response) {
				MyFollowerBean fol = response.result;
				int code = fol.getCode();
				fol.getDescription();
				// Unlike in Getguanzhu, a successful fan list is not saved locally or globally,
				// and an error leaves myfo1 unchanged.
				if (code == 0) {
					myfo1 = fol.getData();
					myfo=myfo1;
					if (myfo != null) {
						if (myfo.size() > 0) {
							followadapter.addData(IsMe(myfo));
							nothing.setVisibility(View.GONE);
						} else {
							followadapter.clear();
							nothing.setVisibility(View.VISIBLE);
						}
					} else {
						followadapter.clear();
						nothing.setVisibility(View.VISIBLE);
					}
				} else {
					followadapter.clear();
					nothing.setVisibility(View.VISIBLE);
				}
			}
		};
		HttpRequestParams params = new HttpRequestParams(HttpRequest.HttpMethod.GET,
				UserApiBean.getMyFansList(MainApplication.IPhone, MainApplication.Captcha), re);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	@Override
	public void onLoadMore() {
		
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent ui = new Intent(this,UserHomeActivity.class);
		if (myfo!=null) {
			// position counts the list's header row, so position-1 indexes the data: tapping the
			// first user gives position 1 and index 0. IsMe is applied again so the index matches
			// the filtered list.
			ui.putExtra("user", (Serializable)IsMe(myfo).get(position-1));
			startActivity(ui);
		}
	}
	
}
