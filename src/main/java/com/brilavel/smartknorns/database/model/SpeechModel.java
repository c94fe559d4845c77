/*
 * Stores a voice command row in norvoro_speech. getId reads the key, and relationId has no
 * accessor in this class.
 */
package com.brilavel.smartknorns.database.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A voice command row.
 */
@Table(name = "norvoro_speech")
public class SpeechModel {

	@Id(column = "id")
	private int id;
	private String relationId;

	public int getId() {
		return id;
	}

}
