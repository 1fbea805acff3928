/*
 * Plain holder for one service record: creation time, image name, address, description, name,
 * type, ID, sort letter and version, each with a getter and setter that store and return the value
 * unchanged, with no checks. Unset strings stay null and version starts at 0.
 */
package com.valvodor.girdview;

public class AddServiceInfoUnit {
	private String create_tm; // 记录时间
	private String img; // 服务图片名
	private String s_address; // 服务地点
	private String s_content; // 服务内容描述
	private String s_name; // 服务名称
	private String s_type; // 服务类型
	private String service_id; // 服务ID号
	private String sortLetters; // 排序用的首字母
	private int version; // 版本号

	public String getCreate_tm() {
		return create_tm;
	}

	public void setCreate_tm(String create_tm) {
		this.create_tm = create_tm;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getS_address() {
		return s_address;
	}

	public void setS_address(String s_address) {
		this.s_address = s_address;
	}

	public String getS_content() {
		return s_content;
	}

	public void setS_content(String s_content) {
		this.s_content = s_content;
	}

	public String getS_name() {
		return s_name;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

	public String getS_type() {
		return s_type;
	}

	public void setS_type(String s_type) {
		this.s_type = s_type;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * version is a plain int, so any value, negative included, is accepted.
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	/**
	 * sortLetters is never computed from s_name here; it holds whatever was last passed to this
	 * setter.
	 */
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
