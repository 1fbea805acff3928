package com.valvodor.sharesdk;

/**
 * 用户信息
 */
public class UserInfo {
	private String userIcon;

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
}
