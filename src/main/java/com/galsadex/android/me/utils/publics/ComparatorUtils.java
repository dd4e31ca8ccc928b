/*
 * Sorts a user list in place by price, highest first, and returns the same list. A null list is
 * returned as null, and lists of zero or one element are left untouched.
 */
package com.galsadex.android.me.utils.publics;

import com.galsadex.android.me.bean.UserEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ComparatorUtils {
	public static List<UserEntity> myPrice(List<UserEntity> data){
		if(data==null){
			return null;
		}
		if(data.size()>0){
			if(data.size()!=1){
				Collections.sort(data, new Comparator<UserEntity>() {
					@Override
					public int compare(UserEntity lhs, UserEntity rhs) {
						return lhs.getPrice() > rhs.getPrice() ? -1 : (lhs.getPrice() < rhs.getPrice() ? 1 : 0);
					}
				});
			}
		}
		return data;
	}
}
