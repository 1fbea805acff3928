/*
 * Holds a reply message plus a private list of relation records, each linking uid to otherId with
 * status, type and string timestamps.
 */
package com.valvodor.domain;

import java.util.ArrayList;

public class AddNearyByPeopleVBean {
	private ArrayList<RelationsData> relationsData; 
	public String message;
	public class RelationsData{
		public int id;
		public int uid;
		public int otherId;
		public int status;
		public int type;
		public String addTime;
		public String updateTime;
	}
}
