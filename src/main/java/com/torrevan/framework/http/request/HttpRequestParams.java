/*
 * Bundles the fixed parts of an xUtils request (method, URL, callback, timeout) with one
 * RequestParams built from the charset given at construction. Every mutator delegates to that
 * RequestParams and returns this, so calls chain and all changes build up on the same instance.
 * HttpRequest.send later reads the method, URL, params, timeout and callback, and adds its own
 * body fields before sending.
 */
package com.torrevan.framework.http.request;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.RequestParams.HeaderItem;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.utils.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * http请求参数的类型 请求方法 请求路径
 */
public class HttpRequestParams {

	/**
	 * The fields are final; after construction only the contents of mRequestParams change.
	 */
	private final HttpMethod mRequestMethod;
	private final String mRequestUrl;
	/**
	 * A value of 4000 or less makes HttpRequest.send fall back to the HttpUtils default timeout.
	 */
	private final int mRequestTimeOut;
	/**
	 * Passed unchanged to HttpUtils.send as the response callback.
	 */
	private final HttpRequestCallBack<?> mRequestCallBack;
	private final RequestParams mRequestParams;

	// 方法，地址，回调，字符集

	/**
	 * @param requestMethod
	 *            请求方法
	 * @param requestUrl
	 *            请求地址
	 * @param requestCallBack
	 *            请求回调
	 * @param charSet
	 *            字符集
	 * @param requestTimeOut
	 *            请求超时时间
	 */
	public HttpRequestParams(HttpMethod requestMethod, String requestUrl,
			HttpRequestCallBack<?> requestCallBack, String charSet,
			int requestTimeOut) {
		super();
		this.mRequestMethod = requestMethod;
		this.mRequestUrl = requestUrl;
		this.mRequestCallBack = requestCallBack;
		// Created once from charSet; getCharset reads the charset back from this object.
		this.mRequestParams = new RequestParams(charSet);
		this.mRequestTimeOut = requestTimeOut;
	}

	/**
	 * @param requestMethod
	 *            请求方法
	 * @param requestUrl
	 *            请求地址
	 * @param requestCallBack
	 *            请求回调
	 * @param charSet
	 *            字符集
	 * 
	 */
	public HttpRequestParams(HttpMethod requestMethod, String requestUrl,
			HttpRequestCallBack<?> requestCallBack, String charSet) {
		// A timeout of 0 leaves send to use the HttpUtils default.
		this(requestMethod, requestUrl, requestCallBack, charSet, 0);
	}

	/**
	 * @param requestMethod
	 *            请求方法
	 * @param requestUrl
	 *            请求地址
	 * @param requestCallBack
	 *            请求回调
	 * 
	 */
	public HttpRequestParams(HttpMethod requestMethod, String requestUrl,
			HttpRequestCallBack<?> requestCallBack) {
		// A null charset is passed through to RequestParams as is.
		this(requestMethod, requestUrl, requestCallBack, null, 0);
	}

	/**
	 * 返回请求参数
	 * 
	 * @return
	 */
	public RequestParams getRequestParams() {
		// Returns the live instance, so changes made through it also show up in this object.
		return mRequestParams;
	}

	/**
	 * 返回请求类型
	 * 
	 * @return
	 */
	public HttpMethod getRequestMethod() {
		return mRequestMethod;
	}

	/**
	 * 返回请求路径
	 * 
	 * @return
	 */
	public String getRequestUrl() {
		return mRequestUrl;
	}
	
	/**
	 * 获取请求超时时间
	 * @return
	 */
	public int getRequestTimeOut() {
		// Returns the raw value, which is 0 when one of the shorter constructors was used.
		return mRequestTimeOut;
	}

	// ----------------------------------------------------------------------------------------

	public HttpRequestCallBack<?> getmRequestCallBack() {
		// Read by HttpRequest.send to pass the callback into HttpUtils.
		return mRequestCallBack;
	}

	public String getCharset() {
		// Reads the charset from the RequestParams rather than from a field of its own.
		return mRequestParams.getCharset();
	}

	public HttpRequestParams setContentType(String contentType) {
		// Like every mutator below, this changes the shared RequestParams and returns this for
		// chaining.
		this.mRequestParams.setContentType(contentType);
		return this;
	}

	public HttpRequestParams addHeader(Header header) {
		this.mRequestParams.addHeader(header);
		return this;
	}

	public HttpRequestParams addHeader(String name, String value) {
		this.mRequestParams.addHeader(name, value);
		return this;
	}

	public HttpRequestParams addHeaders(List<Header> headerList) {
		this.mRequestParams.addHeaders(headerList);
		return this;
	}

	public HttpRequestParams setHeader(Header header) {
		this.mRequestParams.setHeader(header);
		return this;
	}

	public HttpRequestParams setHeader(String name, String value) {
		this.mRequestParams.setHeader(name, value);
		return this;
	}

	public HttpRequestParams setHeaders(List<Header> headerList) {
		this.mRequestParams.setHeaders(headerList);
		return this;
	}

	/**
	 * Query string pairs use the same delegation, and none of these overloads logs anything.
	 */
	public HttpRequestParams addQueryStringParameter(String name, String value) {
		this.mRequestParams.addQueryStringParameter(name, value);
		return this;
	}

	public HttpRequestParams addQueryStringParameter(NameValuePair nameValuePair) {
		this.mRequestParams.addQueryStringParameter(nameValuePair);
		return this;
	}

	public HttpRequestParams addQueryStringParameter(
			List<NameValuePair> nameValuePairList) {
		this.mRequestParams.addQueryStringParameter(nameValuePairList);
		return this;
	}

	public HttpRequestParams addBodyParameter(String name, String value) {
		// Logs each name and value before adding them; the other body overloads add without
		// logging.
		LogUtils.i("params", name + "=====" + value);
		this.mRequestParams.addBodyParameter(name, value);
		return this;
	}

	public HttpRequestParams addBodyParameter(NameValuePair nameValuePair) {
		this.mRequestParams.addBodyParameter(nameValuePair);
		return this;
	}

	public HttpRequestParams addBodyParameter(
			List<NameValuePair> nameValuePairList) {
		this.mRequestParams.addBodyParameter(nameValuePairList);
		return this;
	}

	public HttpRequestParams addBodyParameter(String key, File file) {
		this.mRequestParams.addBodyParameter(key, file);
		return this;
	}

	public HttpRequestParams addBodyParameter(String key, File file,
			String mimeType) {
		this.mRequestParams.addBodyParameter(key, file, mimeType);
		return this;
	}

	public HttpRequestParams addBodyParameter(String key, File file,
			String mimeType, String charset) {
		this.mRequestParams.addBodyParameter(key, file, mimeType, charset);
		return this;
	}

	/**
	 * The stream overloads pass length and fileName straight through, and this class reads nothing
	 * from the stream.
	 */
	public HttpRequestParams addBodyParameter(String key, InputStream stream,
			long length, String fileName) {
		this.mRequestParams.addBodyParameter(key, stream, length, fileName);
		return this;
	}

	public HttpRequestParams addBodyParameter(String key, InputStream stream,
			long length, String mimeType, String fileName) {
		this.mRequestParams.addBodyParameter(key, stream, length, mimeType,
				fileName);
		return this;
	}

	public HttpRequestParams setBodyEntity(HttpEntity bodyEntity) {
		this.mRequestParams.setBodyEntity(bodyEntity);
		return this;
	}

	public HttpEntity getEntity() {
		return mRequestParams.getEntity();

	}

	public List<NameValuePair> getQueryStringParams() {
		return mRequestParams.getQueryStringParams();
	}

	/**
	 * Returns the headers as RequestParams stores them, including any added with addHeader or
	 * setHeader.
	 */
	public List<HeaderItem> getHeaders() {
		return mRequestParams.getHeaders();
	}
}
