/*
 * Keeps a local xUtils database copy of followed users and mirrors changes into
 * MainApplication.MyAttentUsers. Adds and deletes are forwarded to the server through APIAchieve.
 * The follower count of the locally stored user is adjusted through GetAndSetUserUtils. The
 * constructor sets the static dbUtils that every method uses, so an instance must exist before any
 * call.
 */
package com.galsadex.me.utils;

import com.galsadex.me.APIManager.APIAchieve;
import com.galsadex.me.MainApplication;
import com.galsadex.me.bean.UserEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetAndSetAttentUtils {
	private  List<UserEntity> attentusers=new ArrayList<UserEntity>();
    
	/**
	 * Static and reassigned by each constructor, so all instances share the last handle created.
	 */
	private static DbUtils dbUtils;
 
	public GetAndSetAttentUtils() {
		DbUtil db=new DbUtil(MainApplication.getInstance());
		dbUtils=db.getDbUtils();
	}

	/**
	 * 
	 * 获取从网上得到的关注列表
	 *  
	 * **/
	public List<UserEntity> GetLineAttentUsers(){
		
		// Replaces the instance list with the server's result. Nothing is written to the database
		// here.
		attentusers=APIAchieve.Getguanzhu();
		
		return attentusers;
		
	};
	/*****
	 * 
	 * 将我们得到的关注列表保存
	 * 
	 * ***/
	public void SaveLocationAttentUser(List<UserEntity> attentusers){
		//查重,删除已经存在的关注列表
		try {
			// Deletes every existing row by id, then saves the new list. A DbException while
			// clearing is ignored, and saving still goes ahead.
			if(dbUtils.tableIsExist(UserEntity.class)){
				List<UserEntity> users=dbUtils.findAll(UserEntity.class);
				for (UserEntity user : users) {
					dbUtils.delete(UserEntity.class, WhereBuilder.b("id", "=", user.getId()));
				}
			}
		} catch (DbException e) {
		}
		for (UserEntity user : attentusers) {
			try {
				// A failed row is only logged, and the remaining users are still saved.
				dbUtils.save(user);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	};
 
/****
 * 
 * 获取本地的关注列表
 * 
 * **/
	public List<UserEntity> GetLocationAttentUser(){
		List<UserEntity> list =new ArrayList<UserEntity>();
		try {
			// On DbException the empty list created above is returned.
			list= dbUtils.findAll(UserEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
		
	};
	
	/*****
	 * 
	 * 增加一个本地关注
	 * 
	 * 
	 * ****/
	public int AddAttentUser(UserEntity user) {
		int t;
		boolean dbFailed = false;

		try {
			// A user who is already followed is not saved again, but the finally block still runs.
			if (!IsAttent(user.getId())) {
				dbUtils.save(user);
				MainApplication.MyAttentUsers.add(user);
			}
		} catch (DbException e) {
			dbFailed = true;
		} finally {
			// 将本地用户的关注数量修改
			GetAndSetUserUtils getAndSetUserUtils = new GetAndSetUserUtils();
			UserEntity localuser = getAndSetUserUtils.GetUser();
			int attentcount = localuser.getFollowercount();
			attentcount++;
			localuser.setFollowercount(attentcount);
			getAndSetUserUtils.SaveUserBean(localuser);
			t = APIAchieve.AddAttent(user.getId() + "");
		}
		// -2 replaces the server result when the local save failed, as in DeleteAttent.
		return dbFailed ? -2 : t;

	};
	
	
	/*****
	 * 
	 * 删除一个本地关注
	 *  
	 * @param user_id
	 * @return 本地数据库出错时返回-2
	 */
	public int DeleteAttent(int user_id){
		int t;
		boolean dbFailed = false;
		
		try {
			if(IsAttent(user_id)){
				dbUtils.delete(UserEntity.class,WhereBuilder.b("id","=", user_id));
				// The iterator's remove avoids ConcurrentModificationException and drops every
				// entry with the matching id.
				for (Iterator<UserEntity> it = MainApplication.MyAttentUsers.iterator(); it.hasNext();) {
					UserEntity bb = it.next();
					if(bb.getId()==user_id)
						it.remove();
					}
				}
			
			} catch (DbException e) {
				dbFailed = true;
			} finally {
				GetAndSetUserUtils getAndSetUserUtils=new GetAndSetUserUtils();
			UserEntity localuser=getAndSetUserUtils.GetUser();
			int attentcount=localuser.getFollowercount();
			attentcount--;
			// Clamped at zero, e.g. 0 becomes -1 and then 0.
			if(attentcount<0)
				attentcount=0;
			localuser.setFollowercount(attentcount);
			getAndSetUserUtils.SaveUserBean(localuser);
			t=APIAchieve.DeleteAttent(user_id+"");
		}
		return dbFailed ? -2 : t;
	};
	
	
	public boolean IsAttent(long user_id){
		boolean t=false;
		List<DbModel> dms=new ArrayList<DbModel>();
		try {
			// Only whether a row exists matters, so just id and name are selected.
			dms=dbUtils.findDbModelAll(Selector.from( UserEntity.class).where("id","=", user_id).select("id","name"));
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}finally{
             if(dms!=null)
			if(dms.size()>0)
				t=true;
			else
				t=false;
		}
		return t;
	}
	
	public void DeAllAttent(){
		try {
			// Removes all local follows at once. MainApplication.MyAttentUsers is left unchanged.
			dbUtils.dropTable(UserEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
}
