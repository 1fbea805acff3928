/*
 * 替身（stand-in）：代替极光推送的 JPushInterface。推送服务不在此重建：
 * 设置别名时应答回调，并记住推送是否已停止。推送的送达就是极光服务发给应用的
 * ACTION_MESSAGE_RECEIVED 广播（带 EXTRA_MESSAGE、EXTRA_EXTRA）。
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean stopped;

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		// Answers at once with code 0; JPush reports the server's result asynchronously.
		callback.gotResult(0, alias, null);
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}
}
