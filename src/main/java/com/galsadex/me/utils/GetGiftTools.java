/*
 * Supplies the gift list either from the local database, when its rows were synced today, or from
 * the network. GetGifts hands the list to a Handler as message 110. SaveGifts refreshes the
 * database and prefetches gift icons. getInstance must be called first, because it sets the static
 * dbUtils both methods use.
 */
package com.galsadex.me.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galsadex.me.APIManager.GiftApiBean;
import com.galsadex.me.MainApplication;
import com.galsadex.me.bean.GiftBean;
import com.galsadex.me.bean.GiftInfoBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;
import java.util.List;

public class GetGiftTools {
	List<GiftInfoBean> gifts;
	private static DbUtils dbUtils;
	
	/**
	 * Created once, while getInstance rebuilds dbUtils from the given context on every call.
	 */
	private static GetGiftTools GetGiftTools =null;
	public static GetGiftTools getInstance(Context context) {
		DbUtil db=new DbUtil(context);
		dbUtils=db.getDbUtils();
		if (GetGiftTools == null) { 
			GetGiftTools = new GetGiftTools();
		}
		return GetGiftTools;
	}

	/**
	 * 此方法是为了从本地获取最新的礼物列表
	 * 1）、当本地数据库的同步时间为当天是则直接用本地数据获取
	 * 2）、否则请求网络获取最新的列表
	 * @param
	 */
	public  void GetGifts(final Handler handler) {

		try {
			gifts=dbUtils.findAll(GiftInfoBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Freshness is judged only by the first row's time. For example, a first row stamped
		// yesterday forces a network fetch. On that path a message is sent only when the response
		// code is 0, and the fetched list is not saved here.
		if(gifts==null||gifts.isEmpty()||!DateUtils.isSameDay(new Date(gifts.get(0).getTime()))){
			String requestUrl= GiftApiBean.requstGiftList();
			HttpUtils httpUtils= new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl,  new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Gson gson=new Gson();
					GiftBean userb= gson.fromJson(responseInfo.result, GiftBean.class);
					int t=userb.getCode();
				    String description=userb.getDescription();
					if(t==0){ //请求成功
						Message msg=new Message();
						// Both branches use 110, so the handler treats network and local lists the
						// same.
						msg.what=110;
						msg.obj=userb.getData();
						handler.sendMessage(msg);
					}
				}
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

			});
		}else{
			Message msg =new Message();
			msg.what=110;
			msg.obj=gifts;
			handler.sendMessage(msg);
		}
	}

	/*****
	 * 
	 * 将网络获取的列表保存到本地。
	 * 
	 * ****/
	public void SaveGifts(){
		try {
			gifts=dbUtils.findAll(GiftInfoBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Same freshness test as GetGifts, so a database already synced today is not fetched
		// again.
		if(gifts==null||gifts.isEmpty()||!DateUtils.isSameDay(new Date(gifts.get(0).getTime()))){
			String requestUrl= GiftApiBean.requstGiftList();
			HttpUtils httpUtils= new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl,  new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Gson gson=new Gson();
					GiftBean userb= gson.fromJson(responseInfo.result, GiftBean.class);
					if(userb.getCode()!=0||userb.getData()==null){
						return;
					}
					userb.getDescription();
					// The response is stored only when its code is 0, and the old rows are
					// removed before the new ones are added.
					gifts=userb.getData();
					try {
						dbUtils.deleteAll(GiftInfoBean.class);
					} catch (DbException e) {
						e.printStackTrace();
					}
					for (int i=0;i<gifts.size();i++) {
						try {
							dbUtils.save(gifts.get(i));
						} catch (DbException e) {
							e.printStackTrace();
						}
						// Each icon is fetched into Glide's cache at 80x80, even when saving that
						// row failed.
						Glide.with(MainApplication.getInstance()).load(gifts.get(i).getIcon()).downloadOnly(80, 80);
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

			});
		}
	}
}
