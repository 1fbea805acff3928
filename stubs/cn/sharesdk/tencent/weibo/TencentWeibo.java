/*
 * 替身（stand-in）：代替 ShareSDK 的腾讯微博平台，只含 NAME。
 */
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";
}
