/*
 * Adapts an xUtils string callback into typed results. onSuccess logs the raw body, converts it to
 * T with the optional Parser, and wraps both in an HttpResponseInfo for handleResult. Network
 * failures, a null response and any exception during parsing or handling all end in handleError.
 */
package com.torrevan.framework.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

public abstract class HttpRequestCallBack<T> extends RequestCallBack<String> {

    private Class<T> targetType;
    private Parser parser;

    /**
     * @param parser 解析数据
     * @param targetType T类型
     */
    public HttpRequestCallBack(Parser parser, Class<T> targetType) {
        super();
        this.parser = parser;
        this.targetType = targetType;
    }

    protected abstract void handleError(HttpException error, String message);

    protected abstract void handleResult(HttpResponseInfo<T> httpResponseInfo);

    @Override
    public void onFailure(HttpException error, String message) {
        handleError(error, message);
    }

    @Override
    public void onSuccess(ResponseInfo<String> result) {
        if (result != null) {
            try {
                LogUtils.i("httpResult", result.result);
                T action = null;
                // With no parser, handleResult still runs, but the info it receives carries a null
                // T.
                if (parser != null) {
                    action = parser.parserResult(result.result, targetType);
                }
                HttpResponseInfo<T> info = new HttpResponseInfo<T>(result, action);
                // handleResult sits inside the try, so an exception it throws is also reported
                // through handleError as a data format error, with the raw body appended to the
                // message.
                handleResult(info);
            } catch (Exception e) {
                // 数据错误
                handleError(new HttpException(e), "数据格式异常" + result.result);
            }

        } else {
            handleError(new HttpException("ResponseInfo is null"), "响应结果为空");
        }
    }
}
