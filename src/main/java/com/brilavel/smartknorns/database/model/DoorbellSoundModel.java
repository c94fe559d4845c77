/*
 * Describes one ring sound of a doorbell as a row of norvoro_doorbell_sound, which the afinal ORM
 * maps from the @Table and @Id annotations. mac ties a sound to a doorbell, and system marks a
 * built-in sound.
 */
package com.brilavel.smartknorns.database.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * A ring sound of a doorbell: the system ones (not stored) and the recorded ones.
 */
@Table(name = "norvoro_doorbell_sound")
public class DoorbellSoundModel implements Serializable {

	/**
	 * The int _id is the table key. The String id below is a separate value and is not tied to it.
	 */
	@Id(column = "_id")
	private int _id;
	private String id;
	private String mac;
	private String name;
	private boolean system;
	@Transient
	private boolean clicked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSystem() {
		return system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	public boolean isClicked() {
		return clicked;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

	public DoorbellSoundModel() {
	}

	public DoorbellSoundModel(String name) {
		this.name = name;
	}

}
