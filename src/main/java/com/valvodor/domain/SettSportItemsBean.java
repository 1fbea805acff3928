package com.valvodor.domain;

import java.io.Serializable;

/**
 * 今日任务中的运动项目
 * */
public class SettSportItemsBean implements Serializable {
	private int id;
	private String title;
	private int times;
	private String iconH;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public String getIconH() {
		return iconH;
	}

	public void setIconH(String iconH) {
		this.iconH = iconH;
	}
}
