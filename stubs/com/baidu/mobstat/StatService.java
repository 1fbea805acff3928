/*
 * 替身（stand-in）：代替百度统计的 StatService。统计服务不在此重建，页面统计什么也不做。
 */
package com.baidu.mobstat;

import android.content.Context;

/**
 * Both calls do nothing here, whereas Baidu's StatService records page visits.
 */
public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
