/*
 * 替身（stand-in）：代替 ShareSDK 的 ShareSDK 入口。分享服务不在此重建。
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void stopSDK(Context context) {
	}
}
