/*
 * Follows the same parse-then-deliver flow as HttpRequestCallBack, but UploadRequestTask calls it
 * directly with Spring ResponseEntity results. onSuccess parses the body to T with the optional
 * Parser and passes both the entity and the value to handleResult, while onFailure forwards errors
 * unchanged.
 */
package com.torrevan.framework.http.callback;

import com.torrevan.framework.http.parser.Parser;

import org.springframework.http.ResponseEntity;

public abstract class HttpSpringCallBack<T> {
	
	
	private Class<T> targetType;
    private Parser parser;

    /**
     * @param parser 解析数据
     * @param targetType T类型
     */
    public HttpSpringCallBack(Parser parser, Class<T> targetType) {
        super();
        this.parser = parser;
        this.targetType = targetType;
    }

    /**
     * 错误回调
     * @param e
     * @param message
     */
    protected abstract void handleError(Exception e, String message);
    
    /**
     * 结果回调
     * @param info
     * @param body
     */
    protected abstract void handleResult(ResponseEntity<String> info,T body);

    public void onFailure(Exception error, String message) {
        handleError(error, message);
    }

    public void onSuccess(ResponseEntity<String> result) {
        // A null result triggers neither handleResult nor handleError.
        if (result != null) {
            try {
                T action = null;
                if (parser != null) {
                    action = parser.parserResult(result.getBody(), targetType);
                }
               handleResult(result,action);
            } catch (Exception e) {
            	// Exceptions from the parser and from handleResult both end up here, with one
            	// fixed retry message.
            	handleError(e, "操作失败，请重试");
            	e.printStackTrace();
            }
        } 
    }
}
