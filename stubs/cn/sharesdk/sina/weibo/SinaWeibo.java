/*
 * 替身（stand-in）：代替 ShareSDK 的新浪微博平台，只含 NAME。
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";
}
