/*
 * Holds one page of nearby users with paging counters; each entry carries nickname, avatar, uid,
 * an integer distance and a duyou flag.
 */
package com.valvodor.domain;

import java.util.ArrayList;

public class NearByPeopleBean {
	public ArrayList<UsersData> users;
	public int totalNumber;
	public int page;
	public int pagesize;
	public int duyouCount;
	public class UsersData{
		public int duyouCount;
		public String nickname;
		public String avatars;
		public int uid;
		public int distance;
		public boolean duyou;
	}
}
