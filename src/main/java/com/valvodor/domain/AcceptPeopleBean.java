/*
 * Holds the message list parsed from JSON by AcceptPeopleActivty. Each AcceptData is one message
 * row with sender, content, type and status.
 */
package com.valvodor.domain;

import java.util.ArrayList;

public class AcceptPeopleBean {
	public ArrayList<AcceptData> messages;
	/**
	 * AcceptData is a non-static inner class, so creating one in code needs an enclosing
	 * AcceptPeopleBean instance.
	 */
	public class AcceptData{
		public int messageId;
		public String uid;
		public String nickname;
		public String avatars;
		public String content;
		public String createTime;
		public int type;
		public String extraId;
		public String status;
		public boolean duyou;
	}
	
}
