/*
 * Keeps the followed-user set in three places: a local xUtils table of UserEntity rows, the
 * in-memory MainApplication.MyAttentUsers list, and the server, reached by follow, unfollow and
 * follower-list GET requests. Adding or removing a follow updates the table and list, adjusts the
 * follower count of BaseInfo.base_user and saves that user locally. A server refresh replaces the
 * table and list, then posts a CodeBean 5004 event on EventBus. The eager singleton's constructor
 * sets the shared database handle, which the static methods also use.
 */
package com.galsadex.android.me.utils.publics;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.api.UserApiBean;
import com.galsadex.android.me.bean.MyFollowerBean;
import com.galsadex.android.me.bean.UserEntity;
import com.galsadex.android.me.bean.evenbus.CodeBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetAndSetAttentUtils {
	
	private static GetAndSetAttentUtils attentuser=new GetAndSetAttentUtils();
	private static DbUtils dbUtils;
	private static List<UserEntity> myfo; 
	public synchronized static GetAndSetAttentUtils getInstance() {
		return attentuser;
	}
	
	private GetAndSetAttentUtils() {
		DbUtil dbutils=new DbUtil(MainApplication.getInstance());
		dbUtils=dbutils.getDbUtils();
	}
	
	public void GetLineAttentUsers(){
		Getguanzhu();
	}
	
	public boolean HaveTable(){
		try {
			if(dbUtils.tableIsExist(UserEntity.class)){
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Replaces the stored follow list by deleting every existing row by id and then saving each
	 * given user. An error during deletion is ignored and saving still proceeds. A null list
	 * throws.
	 */
	public static void SaveLocationAttentUser(List<UserEntity> attentusers){
		List<UserEntity> users;
		try {
			if(dbUtils.tableIsExist(UserEntity.class)){
				users=dbUtils.findAll(UserEntity.class);
				for(UserEntity u:users){
					dbUtils.delete(UserEntity.class, WhereBuilder.b("id", "=", u.getId()));
				}
			}
		} catch (DbException e) {
		}
		for(UserEntity user:attentusers){
			try {
				dbUtils.save(user);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	public List<UserEntity> GetLocationAttentUser(){
		List<UserEntity> list=new ArrayList<>();
		
		try {
			list=dbUtils.findAll(UserEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;

	}
	
	public int AddAttentUser(UserEntity user){
		// The follow request goes to the server before the local check, so it is sent even when
		// the user is already stored.
		AddAttent(user.getId()+"");
		try {
			if(!IsAttent(user.getId()+"")){
				dbUtils.save(user);
				MainApplication.MyAttentUsers.add(user);
			}
		} catch (DbException e) {
			return -2;
		}finally{
			// Runs on every path, including the -2 return after a database error, so the stored
			// follower count rises by one on each call.
			UserEntity user2;
			user2 = BaseInfo.base_user;
			int num=user2.getFollowercount();
			num++;
			user2.setFollowercount(num);
			BaseInfo.base_user=user2;
			LocationUserUtil.SaveUser(user2);
		}
		return 0;
	}
	
	public void DeleteAttent(String user_id) {
		try {
			if(IsAttent(user_id)){
				dbUtils.delete(UserEntity.class,WhereBuilder.b("id", "=",user_id) );
				Iterator<UserEntity> it = MainApplication.MyAttentUsers.iterator();
				while(it.hasNext()){
					UserEntity users = it.next();
					if((users.getId()+"").equals(user_id)){
						it.remove();
				    }
				}
			}
			
		} catch (DbException e) {
		}finally{
			// Runs on every path. The follower count drops by one but never below zero, so 0 stays
			// 0. The unfollow request is sent even when the user was not stored.
			UserEntity user2 = BaseInfo.base_user;
			int num=user2.getFollowercount();
			num--;
			if (num<0){
				num=0;
			}
			user2.setFollowercount(num);
			BaseInfo.base_user=user2;
			LocationUserUtil.SaveUser(user2);
			DeleteNetAttent(user_id + "");
		}
	}
	
	public boolean IsAttent(String user_id){
		List<DbModel> dms=new ArrayList<>();
		try {
			// Matches rows by the given id string. A database error leaves the initial empty list
			// in place, so the result is false.
			dms = dbUtils.findDbModelAll(Selector.from(UserEntity.class).where("id", "=", user_id).select("id","name"));
			if(dms==null)return false;
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			if(dms!=null){
				return  dms.size()>0?true:false;
			}else{
				return false;
			}
			
		}
	}
	
	public void DeAllAttent(){
		try {
			dbUtils.dropTable(UserEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private static void AddAttent(String followid){
		// followid must parse as an int, or parseInt throws before any request is sent. The
		// response is ignored.
		String requestUrl =UserApiBean.dofollow(BaseInfo.UserId, BaseInfo.Captcha, Integer.parseInt(followid)); // get 请求用这个
		HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String data) {
			}
		});
	}
	
	private static void DeleteNetAttent(String followid){
		String requestUrl =UserApiBean.cancleFollow(BaseInfo.UserId, BaseInfo.Captcha, Integer.parseInt(followid)); // get 请求用这个
		HttpUtils.get(requestUrl, new HttpUtils.HttpCallback() {

			@Override
			public void onSuccess(String data) {
			}
		});
	}
	
	private static void Getguanzhu(){
		// Only a user with a captcha triggers the request. A response code other than 0 leaves the
		// table, the list and event listeners untouched.
		if(BaseInfo.base_user.getCaptcha()!=null){
			String url=UserApiBean.getMyFollowerList(BaseInfo.base_user.getId()+"" ,BaseInfo.base_user.getCaptcha()); // get 请求用这个
			HttpUtils.get(url, new HttpUtils.HttpCallback() {		
				@Override
				public void onSuccess(String data) {
						MyFollowerBean bean= JsonUtils.deserialize(data, MyFollowerBean.class);
						int code=bean.getCode();
						if(code==0){
							myfo=bean.getData();
							SaveLocationAttentUser(myfo);
							MainApplication.MyAttentUsers=myfo;
							EventBus.getDefault().post(new CodeBean(5004));
						}
				}
			});
		}

	}
}
