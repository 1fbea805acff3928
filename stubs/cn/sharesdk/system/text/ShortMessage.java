/*
 * 替身（stand-in）：代替 ShareSDK 的短信平台，只含 NAME。
 */
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

	public static final String NAME = "ShortMessage";
}
