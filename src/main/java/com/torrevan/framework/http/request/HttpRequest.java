/*
 * Provides static entry points for requests. send turns an HttpRequestParams into an xUtils call,
 * appends platform fields and returns the request handler; upload starts a multipart
 * UploadRequestTask at once.
 */
package com.torrevan.framework.http.request;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.torrevan.framework.http.callback.HttpSpringCallBack;
import com.torrevan.framework.utils.LogUtils;

import java.util.Map;

/**
 * Http请求封装
 *
 */
public class HttpRequest {
    /**
     * Shared by every send, so changing it affects all later requests.
     */
    public static String agreement = "3.2";

    public HttpRequest() {
    }

    /**
     * 发起一个Http的GET或POST请求
     *
     * @param params 请求参数
     */
    public static <T> HttpHandler<String> send(HttpRequestParams params) {
        HttpUtils http = null;
        int requestTimeOut = params.getRequestTimeOut();
        // 设置连接时间
        if (requestTimeOut <= 4 * 1000) {
            http = new HttpUtils();
        } else {
            http = new HttpUtils(requestTimeOut);
        }
        // 缓存设置
        http.configDefaultHttpCacheExpiry(0);
        http.configCurrentHttpCacheExpiry(500);
        LogUtils.i("request_url", params.getRequestUrl());

        // 添加模板默认参数
        params.addBodyParameter("mobile_platform", "android");
        params.addBodyParameter("agreement", agreement);
        // 发起请求
        return http.send(params.getRequestMethod(), params.getRequestUrl(),
                params.getRequestParams(), params.getmRequestCallBack());
    }
    
    
    /**
     * @Title upload
     * @Description 文件上传
     * @param uploadPath
     * @param bodyParams
     * @param fileParams
     * @param requestCallback
     * @return UploadRequestTask<T>    返回与此请求对应的异步任务
     */
    public static <T>UploadRequestTask<T> upload(String uploadPath,Map<String,String> bodyParams,Map<String,String> fileParams,HttpSpringCallBack<T> requestCallback){
    	UploadRequestTask<T> task=new UploadRequestTask<T>(uploadPath, bodyParams, fileParams, requestCallback);
    	// The task runs right away, and its results reach the callback from the background thread.
    	task.execute();
    	return task;
    }
}
