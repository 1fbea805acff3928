/*
 * Serializable page of user entries with paging counters. Each entry holds nickname, avatar,
 * mobile, uid and a duyou flag.
 */
package com.valvodor.domain;

import java.io.Serializable;
import java.util.List;

public class PhoneNumnberBean implements Serializable{
	public List<UsersData> users;
	public int totalNumber;
	public int page;//目前第几页
	public int pagesize;
	public int duyouCount;
	/**
	 * Must also be Serializable, or serializing the outer object with a non-empty users list
	 * fails.
	 */
	public class UsersData implements Serializable{
		public String nickname;//昵称
		public String avatars;
		public String mobile;//手机号
		public int uid;
		public boolean duyou;
	}
	
}
