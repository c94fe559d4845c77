/*
 * Maps the norvoro_update_app table with only its primary key, so a row carries no other data.
 */
package com.brilavel.smartknorns.database.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * An app update row.
 */
@Table(name = "norvoro_update_app")
public class UpdateAppModel {

	@Id(column = "id")
	private int id;
}
