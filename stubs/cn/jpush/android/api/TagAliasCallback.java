/*
 * 替身（stand-in）：代替极光推送的 TagAliasCallback。
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
