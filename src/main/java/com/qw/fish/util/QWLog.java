/*
 * Wraps android.util.Log so that every level writes under one tag and can be silenced by clearing
 * showLog. The varargs are joined into one tab-separated message.
 */
package com.qw.fish.util;

import android.util.Log;

public class QWLog {

	public static final String TAG="QWLog";
	/**
	 * Public and mutable, and checked on each call, so it can be switched at runtime.
	 */
	public static boolean showLog=true;
	public static void v(Object... msg){
		if(showLog)Log.v(TAG, getString(msg));
	}
	public static void d(Object... msg){
		if(showLog)Log.d(TAG, getString(msg));
	}
	public static void i(Object... msg){
		if(showLog)Log.i(TAG, getString(msg));
	}
	public static void e(Object... msg){
		if(showLog)Log.e(TAG, getString(msg));
	}
	public static void w(Object... msg){
		if(showLog)Log.w(TAG, getString(msg));
	}
	/**
	 * Example: ("a", null, "") gives "a\tnull\tnull". Null and empty items both print as "null",
	 * the trailing tab is cut off, and no arguments at all gives "Message is Null".
	 */
	private static String getString(Object... object) {
        String msgStr = "Message is Null";
        if (object != null && object.length != 0) {
            StringBuilder tmpBuilder = new StringBuilder();
            for (Object item : object) {
                if (item == null) {
                    tmpBuilder.append("null\t");
                    continue;
                }
                String tmpStr = item.toString();
                if (tmpStr.length() == 0) {
                    tmpBuilder.append("null\t");
                    continue;
                } else {
                    tmpBuilder.append(tmpStr + "\t");
                }
            }
            msgStr = tmpBuilder.substring(0, tmpBuilder.length() - 1);
        }
        return msgStr;
    }
}
