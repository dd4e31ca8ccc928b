/*
 * Holds the API endpoint strings, each built at class load by appending a path to baseHost, and a
 * list of default image URLs.
 */
package com.galsadex.me.commons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Urls {
	public static String baseHost = "https://api.example/";
	/**
	 * Computed once when the class loads; assigning baseHost later does not change baseUrl1 or the
	 * URLs built from it.
	 */
	public static String baseUrl1 = baseHost + "Me/API_1.1/";
	public static String personalLogin = baseUrl1 + "Personal/registerOrLogin";
	public static String personalRegistered = baseUrl1 + "Personal/register";
	
	public static  List<String> IAMGES_LIST = new ArrayList<String>();
	public static String[] IMAGES = { "http://assets.example/app/AndroidAssets/image/head1.png",
			"http://assets.example/app/AndroidAssets/image/head2.png", };
	/**
	 * Each call refills the same shared static list with IMAGES; it always holds two
	 * entries.
	 */
	public static List<String> getImages() {
		IAMGES_LIST.clear();
		Collections.addAll(IAMGES_LIST, IMAGES);
		return IAMGES_LIST;
	}
}
