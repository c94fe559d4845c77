/*
 * Stores the logged-in user as a row of norvoro_user, with userId, nickname, sex, birthday and
 * mobile number as Strings that have getters and setters. pwd and points have setters only, so
 * this class lets them be written but not read back.
 */
package com.brilavel.smartknorns.database.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The logged-in user.
 */
@Table(name = "norvoro_user")
public class UserModel {

	/**
	 * The key has a setter, so a caller can choose which row an instance maps to before saving it.
	 */
	@Id(column = "id")
	private int id;
	private String userId;
	private String nickname;
	private String sex;
	private String birthday;
	private String mobilenum;
	private String pwd;
	private String points;

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getMobilenum() {
		return mobilenum;
	}

	public void setMobilenum(String mobilenum) {
		this.mobilenum = mobilenum;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setPoints(String points) {
		this.points = points;
	}

}
