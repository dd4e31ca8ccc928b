/*
 * Performs a multipart POST off the main thread with Spring's RestTemplate. The constructor stores
 * the URL, text fields, file locations and callback; doInBackground builds the form body, sends it
 * and reports to the HttpSpringCallBack. All tasks share one static RestTemplate whose timeouts
 * are set once when the class loads, and each run replaces its message converters before the
 * exchange. Both success and failure callbacks run on the background thread.
 */
package com.torrevan.framework.http.request;

import android.os.AsyncTask;

import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpSpringCallBack;
import com.torrevan.framework.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.core.io.UrlResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class UploadRequestTask<T> extends AsyncTask<Void, Void, Object> {

	 private static RestTemplate restTemplate = new RestTemplate();
	  static {
		    // Sets 30000 ms connect and read timeouts for either of the two request factory types;
		    // any other factory keeps its own settings.
		    ClientHttpRequestFactory factory = restTemplate.getRequestFactory(); 
		    if (factory instanceof SimpleClientHttpRequestFactory) 
		    { 
		    	((SimpleClientHttpRequestFactory) factory).setConnectTimeout(30000); 
		    	((SimpleClientHttpRequestFactory) factory).setReadTimeout(30000);
		    } else if (factory instanceof HttpComponentsClientHttpRequestFactory) {
		    	((HttpComponentsClientHttpRequestFactory)
		    				factory).setReadTimeout(30000);
		    	((HttpComponentsClientHttpRequestFactory)
	    				factory).setConnectTimeout(30000); 
	    }
	  }
	 private String uploadPath=null;
	 private Map<String, String> bodyParams;	
	 private Map<String,String> fileParams;
	 private HttpSpringCallBack<T> callBack;
	 /**
	 * @param uploadPath
	 * @param bodyParams
	 * @param fileParams
	 * @param requestCallback
	 */
	public UploadRequestTask(String uploadPath, Map<String, String> bodyParams,
			Map<String,String> fileParams,HttpSpringCallBack<T> requestCallback) {
		super();
		this.uploadPath = uploadPath;
		this.bodyParams = bodyParams;
		this.fileParams=fileParams;
		this.callBack=requestCallback;
	}
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Void... arg0) {

		try {
			MultiValueMap<String, Object> body = new LinkedMultiValueMap<String, Object>();
			 if(bodyParams!=null){
				Set<String> keyset=bodyParams.keySet();
				for(String key:keyset){
					// Each text value is encoded with the platform default charset and its bytes
					// are read back as ISO-8859-1, one char per byte, so a character that takes
					// three bytes becomes three chars.
					body.add(key, new String(bodyParams.get(key).getBytes(),"iso-8859-1"));
				}
			 }
			if(fileParams!=null){
				Set<String> keyset=fileParams.keySet();
				for(String key:keyset){
					// Each file entry is a URL string wrapped as a UrlResource; a malformed string
					// throws MalformedURLException and is reported as an address error.
					body.add(key, new UrlResource(fileParams.get(key)));
				}
			}
            HttpHeaders requestHeaders = new HttpHeaders();
            // Marks the request as multipart/form-data so that FormHttpMessageConverter writes the
            // body as parts.
            requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(
            		body, requestHeaders);
            
            List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
            // FormHttpMessageConverter writes the multipart body, and StringHttpMessageConverter
            // reads the response as a String.
            messageConverters.add(new FormHttpMessageConverter());
            messageConverters.add(new StringHttpMessageConverter());
            restTemplate.setMessageConverters(messageConverters);
             
           
            ResponseEntity<String> response = restTemplate.exchange(
            		uploadPath, HttpMethod.POST, requestEntity, String.class);
            LogUtils.i("TAG", response.getBody());
            // Exceptions the callback throws while handling the result are caught inside
            // onSuccess, not here.
            callBack.onSuccess(response);
            return response;
        } catch (RestClientException e) {
        	// Connection, timeout and HTTP error failures from RestTemplate arrive here.
        	callBack.onFailure(new HttpException(e), "网络不给力！");
            e.printStackTrace();
		} catch (MalformedURLException e) {
			callBack.onFailure(new HttpException(e), "网络地址异常！");
            e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			callBack.onFailure(new HttpException(e), "网络编码异常！");
            e.printStackTrace();
		}
        // Every failure path ends by returning null; success returns the response entity.
        return null;
	}
}
