/*
 * Handles the result of a Weibo OAuth login. A valid session leads to a GET of the user's profile
 * from the Weibo users/show endpoint, and the response goes to the callback supplied at
 * construction. A cancelled login or an invalid session is reported by sending message -2 to the
 * supplied handler.
 */
package com.galsadex.android.me.utils.publics;

import android.os.Bundle;
import android.os.Handler;

import com.galsadex.android.me.utils.httputil.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class AuthLinstener implements WeiboAuthListener {
	
	private Handler handler;
	private Long id;
	private HttpUtils.HttpCallback callback;

	public AuthLinstener(Handler handler,HttpUtils.HttpCallback callback) {
		this.handler=handler;
		this.callback=callback;
	}
	@Override
	public void onCancel() {
		handler.sendEmptyMessage(-2);
	}

	@Override
	public void onComplete(Bundle values) {
	        // Parses the token and uid out of the bundle the SDK returns. Only a valid session
	        // triggers the profile request.
	        Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	        String token=mAccessToken.getToken();
	        if(mAccessToken.isSessionValid()){
	        	GetWeiBoInfo(token, mAccessToken.getUid());
	        }else{
				handler.sendEmptyMessage(-2);
	        }
	        
	        
	}

	@Override
	public void onWeiboException(WeiboException e) {
		
	}
	
	public Long GetId(){
		return id;
	}
	
	private void GetWeiBoInfo(String access_token,String uid){
		HttpRequest.HttpMethod method=HttpRequest.HttpMethod.GET;
		final String requestUrl = "https://api.weibo.com/2/users/show.json?access_token="+access_token+"&uid="+uid; // get 请求用这个
		HttpUtils.get(requestUrl, callback);
	}

}
