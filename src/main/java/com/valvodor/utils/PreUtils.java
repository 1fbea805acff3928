/*
 * Static shortcuts for boolean and string values in the private config preferences file, which
 * SignupPageTwoActivity also writes user fields to directly. The setters use commit, so the write
 * is done before they return.
 */
package com.valvodor.utils;

import android.content.Context;

/**
 * 应用 SharedPreferences（config）的读写
 */
public class PreUtils {

	private static final String SP_NAME = "config";

	public static boolean getSP(Context ctx, String key, boolean defValue) {
		return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void setSP(Context ctx, String key, boolean value) {
		ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static String getId(Context ctx, String key, String defValue) {
		return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setId(Context ctx, String key, String value) {
		ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
