package com.brilavel.smartknorns.database.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A device whose binding to the account failed (flag "main" or "sub"), kept until a later bind succeeds.
 */
@Table(name = "norvoro_bind_fail_record")
public class BindFailRecordModel {

	@Id(column = "id")
	private int id;
	private String mac;
	private String flag;

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
