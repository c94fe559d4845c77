/*
 * Row for one button of a downloaded remote-control code set, stored in the afinal table
 * norvoro_remotecontrolcode_model and linked to its remote by remoteControlId. setDefaultName asks
 * RemoteControlCodeDao for name clashes before setting the button name.
 */
package com.brilavel.smartknorns.database.model;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.database.dao.RemoteControlCodeDao;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 遥控器码库 下载出来的一些记录
 */

@Table(name = "norvoro_remotecontrolcode_model")
public class RemoteControlCodeModel {

	/**
	 * Primary key stored in the column id.
	 */
	@Id(column = "id")
	private int id;

	/**
	 * 按钮的协议码
	 */
	private int codeNo;

	/**
	 * 按钮名称
	 */
	private String buttonName;
	private String buttonEName;

	private int remoteControlId;

	private int buttonId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public int getCodeNo() {
		return codeNo;
	}

	public void setCodeNo(int codeNo) {
		this.codeNo = codeNo;
	}

	public String getButtonEName() {
		return buttonEName;
	}

	public void setButtonEName(String buttonEName) {
		this.buttonEName = buttonEName;
	}

	public int getRemoteControlId() {
		return remoteControlId;
	}

	public void setRemoteControlId(int remoteControlId) {
		this.remoteControlId = remoteControlId;
	}

	public int getButtonId() {
		return buttonId;
	}

	public void setButtonId(int buttonId) {
		this.buttonId = buttonId;
	}

	/**
	 * ct is used straight away without a check, so it must not be null.
	 */
	public void setDefaultName(Context ct) {

		String name = ct.getResources().getString(R.string.common_button);

		// The first suffix tried is 2, so names run Button, Button2, Button3.
		int i = 2;

		// Clashes are checked only among buttons of the same remoteControlId, with one DAO lookup
		// on each pass.
		while (RemoteControlCodeDao.getButtonByName(ct, remoteControlId, name) != null) {
			name = ct.getResources().getString(R.string.common_button) + i;
			i++;
		}

		// Only this object is changed; nothing here saves it.
		setButtonName(name);
	}
}
