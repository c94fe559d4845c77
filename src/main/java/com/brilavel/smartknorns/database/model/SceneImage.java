package com.brilavel.smartknorns.database.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Portrait (Base64) and name of the user who shared a scene.
 */
@Table(name = "norvoro_scene_image")
public class SceneImage {

	@Id(column = "id")
	private int id;
	private String userid;
	private String username;
	private String data;

	public String getUsername() {
		return username;
	}

	public String getData() {
		return data;
	}

}
