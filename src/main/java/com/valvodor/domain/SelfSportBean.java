/*
 * Holds one user's sport summary (the field k, minutes, percent, avatar, nickname) and a list of
 * per-sport entries with title, two icons, times and sportId.
 */
package com.valvodor.domain;

import java.util.ArrayList;

/**
 * 获取用户运动记录
 * */
public class SelfSportBean {
	public int k;
	public int minutes;
	public int percent;
	public String avatars;
	public String nickname;
	public ArrayList<SportStatusesData> sportStatuses;
	public class SportStatusesData{
		public String title;
		public String icon;
		public int times;
		public String iconH;
		public int sportId;
	}
	
}
