package com.valvodor.domain;

/**
 * 运动设置中的一个运动图标
 * */
public class Picture {
	private String title;
	private String image;
	private boolean selected;

	public Picture(String title, String image, boolean selected) {
		this.title = title;
		this.image = image;
		this.selected = selected;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}
}
