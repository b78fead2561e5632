/*
 * Keeps a per-user list of picked profiles in an ACache file named from the user id in CacheUtils.
 * The whole list is serialized into one string under a single key. store reads, appends and
 * rewrites that string, while fetch and isLiked decode it again on every call. An empty list
 * stands in whenever decoding gives null.
 */
package com.ralrofen.sociality.letsmeet.cache;

import android.content.Context;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ObjectToSerializeUtil;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetChoosePreferences {

	/**
	 * save picked user profile
	 * 
	 * @param context
	 * @param profileItemBean
	 */
	public static void store(Context context, UserProfileItemBean profileItemBean) {
		ACache mCache = ACache.get(context, getFileName());
		String data = mCache.getAsString("letsmeet_choose");
		// The earlier list is decoded first so the new pick is appended rather than replacing it;
		// there is no duplicate check, so storing the same profile twice keeps two entries.
		List<UserProfileItemBean> list = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(data);
		if (list == null) {
			list = new ArrayList<>();
		}
		list.add(profileItemBean);
		mCache.put("letsmeet_choose", ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(list)));
	}

	/**
	 * get list of picked users
	 * 
	 * @param context
	 * @return
	 */
	public static List<UserProfileItemBean> fetch(Context context) {
		String data = ACache.get(context, getFileName()).getAsString("letsmeet_choose");
		List<UserProfileItemBean> list = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(data);
		if (list == null) {
			list = new ArrayList<>();
		}
		return list;
	}

	public static boolean isLiked(Context context, UserProfileItemBean profileItemBean) {
		String data = ACache.get(context, getFileName()).getAsString("letsmeet_choose");
		List<UserProfileItemBean> list = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(data);
		if (list == null) {
			list = new ArrayList<>();
		}
		int length = list.size();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				// Matches by usr_id only; the given profile's id must be non-null, since equals is
				// called on it.
				if (profileItemBean.getUsr_id().equals(list.get(i).getUsr_id())) {
					return true;
				}
			}

			return false;
		} else {
			return false;
		}
	}

	public static void clear(Context context) {
		ACache mCache = ACache.get(context, getFileName());
		// Removes only the picked-list key, not the whole cache file.
		mCache.remove("letsmeet_choose");
	}

	private static String getFileName() {
		return CacheUtils.getInstance().getUserBean().getUsr_id() + "_letsmeet_choose";
	}
}
