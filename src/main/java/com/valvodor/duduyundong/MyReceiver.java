/*
 * Relays custom JPush messages to TodayTaskActivity by broadcasting them again under that
 * activity's own action, with its message and extras keys. Messages that arrive while that
 * activity is not in the foreground are dropped, and so are all other actions.
 */
package com.valvodor.duduyundong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import cn.jpush.android.api.JPushInterface;

/**
 * 接收极光推送的自定义消息，今日界面在前台时转给它
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && TodayTaskActivity.isForeground) {
			Intent msgIntent = new Intent(TodayTaskActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(TodayTaskActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			msgIntent.putExtra(TodayTaskActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			context.sendBroadcast(msgIntent);
		}
	}
}
