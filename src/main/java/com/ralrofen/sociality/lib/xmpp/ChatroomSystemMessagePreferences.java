/*
 * Stores one boolean under the key open in a private preferences file named after the cached user
 * id, so each account keeps its own value. fetch returns false until store has run, and clear
 * empties the whole file.
 */
package com.ralrofen.sociality.lib.xmpp;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrofen.sociality.lib.utils.CacheUtils;

public class ChatroomSystemMessagePreferences {

	public static void store(Context context, boolean open) {
		SharedPreferences settings = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("open", open);
		editor.commit();
	}

	public static boolean fetch(Context context) {
		SharedPreferences settings = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
		return settings.getBoolean("open", false);
	}

	public static void clear(Context context) {
		SharedPreferences settings = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	private static String getFileName() {
		// Requires a cached user bean. For user id 42 the file name is 42_chatroommessage.
		return CacheUtils.getInstance().getUserBean().getUsr_id() + "_chatroommessage";
	}

}
