/*
 * Runs the startup checks behind the welcome screen and then moves on to the advert screen. The
 * constructor fires an asynchronous request for app configuration, then synchronously writes the
 * login and first-run flags into static BaseInfo fields. Callers can read those two flags right
 * after construction, while the configuration fields fill in only when the response arrives.
 * GoToNext is a separate call; it waits three seconds on a Timer thread before starting
 * AdvertActivity and finishing the current activity.
 */
package com.galsadex.android.me.model.main;

import android.content.Intent;

import com.galsadex.android.me.MainApplication;
import com.galsadex.android.me.api.TotalApiBean;
import com.galsadex.android.me.bean.total.TotalApiEntity;
import com.galsadex.android.me.bean.total.TotalBean;
import com.galsadex.android.me.constant.BaseInfo;
import com.galsadex.android.me.ui.activity.main.AdvertActivity;
import com.galsadex.android.me.ui.base.BaseActivity;
import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.galsadex.android.me.utils.httputil.JsonUtils;
import com.galsadex.android.me.utils.publics.LocationUserUtil;
import com.galsadex.android.me.utils.publics.SharePreferenceUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ModleWelcome implements IWelcome
{

	/**
	 * Assigned only inside the timer task in GoToNext.
	 */
	private Intent intent;
	private BaseActivity context;

	public ModleWelcome(BaseActivity context)
	{
		this.context = context;
		// 异步请求应用配置数据
		StartTotalThread();

		// 是否已经登陆
		IsLogin();

		// 是否是第一次开启软件
		IsFirstOpen();

	}

	@Override
	public void IsFirstOpen()
	{
		Boolean t = SharePreferenceUtil.contains(MainApplication.getInstance(), BaseInfo.SharePreName_IsFirst);
		// First launch: the key is absent, so IsFirstOpen becomes true and false is stored. Every
		// later launch finds the key and reads that stored false.
		if (t)
		{
			BaseInfo.IsFirstOpen = SharePreferenceUtil.getBoolean(MainApplication.getInstance(), BaseInfo.SharePreName_IsFirst, true);
		} else
		{
			BaseInfo.IsFirstOpen = true;
			SharePreferenceUtil.setValue(MainApplication.getInstance(), BaseInfo.SharePreName_IsFirst, false);
		}
	}

	@Override
	public void StartTotalThread()
	{

		// Screen sizes are turned into strings by appending to an empty string, and ".0" is
		// appended to the version, so a NEW_VERSION of 3 is sent as "3.0".
		String url = TotalApiBean.requestAppInfo(BaseInfo.MODEL, BaseInfo.BRAND, BaseInfo.DeviceId, BaseInfo.SCREEN_WIDTH + "", BaseInfo.SCREEN_HEIGHT + "", BaseInfo.NEW_VERSION + ".0", "", "", "Android", BaseInfo.PACKNAME, "");
		HttpUtils.getbase(url, new HttpUtils.HttpCallback()
		{
			@Override
			public void onSuccess(String data)
			{
				TotalBean bean = JsonUtils.deserialize(data, TotalBean.class);
				int code = bean.getCode();
				// Only a zero code applies the list; any other code leaves the previous BaseInfo
				// values as they were.
				if (code == 0)
				{
					List<TotalApiEntity> lits = bean.getList();
					for (TotalApiEntity totalApiEntity : lits)
					{
						// The entry's type picks which BaseInfo field receives it. Type 4 fills
						// three advert fields from value, addition data and con URL, and unlisted
						// types are ignored. If a type appears twice, the later entry overwrites
						// the earlier one.
						switch (totalApiEntity.getType())
						{
						case 2:
							BaseInfo.metochina = totalApiEntity.getAdditionData();
							break;
						case 3:
							BaseInfo.rmbtochina = totalApiEntity.getAdditionData();
							break;
						case 4:
							BaseInfo.Advretcode = totalApiEntity.getValue();
							BaseInfo.Advreturl = totalApiEntity.getAdditionData();
							BaseInfo.AdvretconUrl = totalApiEntity.getConUrl();
							break;
						case 5:
							BaseInfo.heartbeat = totalApiEntity.getAdditionData();
							break;
						case 6:
							BaseInfo.chinatome = totalApiEntity.getAdditionData();
							break;
						case 7:
							BaseInfo.chinatormb = totalApiEntity.getAdditionData();
							break;
						case 8:
							BaseInfo.JoinRoomSmm = totalApiEntity.getAdditionData();
							break;
						case 9:
							BaseInfo.metormb = totalApiEntity.getAdditionData();
							break;

						default:
							break;
						}
					}

				}
			}
		});
	}

	@Override
	public void IsLogin()
	{
		Boolean t = LocationUserUtil.IsHaveUser();
		if (t)
		{
			BaseInfo.IsLogin = true;
		} else
		{
			BaseInfo.IsLogin = false;
		}
	}

	@Override
	public void GoToNext()
	{
		Timer time = new Timer();
		TimerTask task = new TimerTask()
		{

			@Override
			public void run()
			{
				intent = new Intent(context, AdvertActivity.class);
				context.startActivity(intent);
				context.finish();
			}
		};
		// The task fires once, 3000 ms later, on the Timer's own thread rather than the UI thread.
		time.schedule(task, 3000);
	}
}
