/*
 * Holds a list of sport options, each with title, two icon strings, sportId and a selected flag.
 */
package com.valvodor.domain;

import java.util.ArrayList;

/**
 * 获取设置的运动数据
 * */
public class SettingSportBean {
	public ArrayList<NativesData> sportOptionses;
	public class NativesData{
		public String iconH;
		public String title;
		public String icon;
		public int sportId;
		public boolean selected;
	}
	
	
}
