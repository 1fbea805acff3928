/*
 * Plain data holder for a list of comments: a total count plus one entry per comment with author
 * id, nickname, avatar, text and creation time. Setters exist for the four text fields only; uid
 * is set directly.
 */
package com.valvodor.domain;

import java.util.ArrayList;

/**
 * 督友评论
 * */
public class DuYouPingLunBean {
	public int totalNumber;
	public ArrayList<CommentStatuseData> commentStatuses;
	public class CommentStatuseData {
		public int uid;
		public String nickname;
		public String avatars;
		public String content;
		public String createTime;

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setAvatars(String avatars) {
			this.avatars = avatars;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
	}
}
