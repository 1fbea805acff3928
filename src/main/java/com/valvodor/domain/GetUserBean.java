package com.valvodor.domain;

import java.io.Serializable;

/**
 * 获取当前用户信息
 * */
public class GetUserBean implements Serializable {

	/**
	 * Unlike PersonDataBean, coordinates here are int, times are String and duyouCount is a
	 * String, so values need conversion when moved between the two beans.
	 */
	public String id;
	public String imToken;
	public String openId;
	public String regSource;// 注册源
	public String nickname;// 昵称
	public int sex;// 性别
	public String mobile;// 电话
	public int age;//年龄
	public String salt;
	public String password;
	public String avatars;//头像
	public int score;//积分
	public int trade;
	public int single;
	public int status;
	public String city;//城市
	public String country;//国家
	public String province;//省份
	public int height;//身高
	public int weight;//体重
	public int lng;//经度
	public int lat;//纬度
	public int robot;
	public String regTime;//注册时间
	public String lastTime;//上一次登陆时间
	public String updateTime;//更新时间
	public int inviteId;
	public String ip;
	public String duyouCount;//嘟友数量
	public int code;//状态码
}
