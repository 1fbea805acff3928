/*
 * Serializable profile of the logged-in user, so it can be put into an Intent or Bundle;
 * coordinates are doubles and timestamps are boxed Longs.
 */
package com.valvodor.domain;

import java.io.Serializable;

/**
 * 设置当前用户信息
 * */
public class SetLoginUserBean implements Serializable {

	public int duyouCount;
	public int id;
	public String imToken;
	public String openId;
	public String regSource;
	public String nickname;
	public int sex;
	public String mobile;
	public int age;
	
	public String salt;
	public String password;
	public String avatars;
	public int score;
	
	public int trade;
	public int single;
	public int status;
	public String city;
	public String country;
	public String province;
	public int height;
	public int weight;
	public double lng;
	public double lat;
	public int robot;
	/**
	 * Boxed Longs default to null, so read them with a null check before unboxing.
	 */
	public Long regTime;
	public Long lastTime;
	public Long updateTime;
	public int inviteId;
	public String ip;
	public int code;
}
