/*
 * Serializable holder for users and their status today; the entries are Serializable too, so the
 * whole list can travel in an Intent.
 */
package com.valvodor.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取督友及其今日状态
 * */
public class GetDuyouBean implements Serializable {
	public ArrayList<DuYouData> duyouStatuses;
	public class DuYouData implements Serializable {
		public int uid;
		public String nickname;
		public String avatars;
		public int status;// 1 运动中，2 已完成，3 未开始
	}
}
