/*
 * Response bean adding one string, filePath, to BaseBean's code and description.
 */
package com.galsadex.android.me.bean;

/**
 * 上传头像的返回：filePath 为服务器上的新头像地址。
 */
public class HeadBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String filePath;

	public String getFilePath() {
		return filePath;
	}
}
