/*
 * 替身（stand-in）：代替 ShareSDK 一键分享的 ShareContentCustomizeCallback。
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
