/*
 * Stores one linkage rule of a scene as a row of norvoro_linkage, keyed by an int id, with sceneId
 * tying it to its scene. linkageNum, needPush and isDo are kept as Strings, so whatever they mean
 * is up to the code that reads them.
 */
package com.brilavel.smartknorns.database.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * An old linkage rule of a scene (by sceneId).
 */
@Table(name = "norvoro_linkage")
public class LinkageModel {

	@Id(column = "id")
	private int id;
	private String sceneId;
	private String linkageNum;
	private String needPush;
	private String isDo;

	public String getSceneId() {
		return sceneId;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public String getLinkageNum() {
		return linkageNum;
	}

	public void setLinkageNum(String linkageNum) {
		this.linkageNum = linkageNum;
	}

	public String getNeedPush() {
		return needPush;
	}

	public void setNeedPush(String needPush) {
		this.needPush = needPush;
	}

	public String getIsDo() {
		return isDo;
	}

	public void setIsDo(String isDo) {
		this.isDo = isDo;
	}

}
