/*
 * Stores one scene as a row of norvoro_old_scene with its name, image number, status, order
 * number, count and add time. Sharing is kept in canShare and shareSceneId, and the link type and
 * content are kept with it.
 */
package com.brilavel.smartknorns.database.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * An old scene: name, image, status, sharing and its linkage type.
 */
@Table(name = "norvoro_old_scene")
public class SceneModel {

	@Id(column = "id")
	private int id;
	private String sceneName;
	private int sceneImage;
	private int status;
	private int orderNo;
	private int count;
	/**
	 * addtime is a long, so values past the int limit of 2147483647, such as millisecond clock
	 * readings, fit without wrapping.
	 */
	private long addtime;
	/**
	 * userid, linkType and linkContent have getters but no setters, so code can read them but not
	 * set them through this class.
	 */
	private String userid;
	private String canShare;
	private String shareSceneId;
	private String linkType;
	private String linkContent;

	public int getId() {
		return id;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public int getSceneImage() {
		return sceneImage;
	}

	public void setSceneImage(int sceneImage) {
		this.sceneImage = sceneImage;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public String getUserid() {
		return userid;
	}

	public String getCanShare() {
		return canShare;
	}

	public void setCanShare(String canShare) {
		this.canShare = canShare;
	}

	public String getShareSceneId() {
		return shareSceneId;
	}

	public void setShareSceneId(String shareSceneId) {
		this.shareSceneId = shareSceneId;
	}

	public String getLinkType() {
		return linkType;
	}

	public String getLinkContent() {
		return linkContent;
	}

}
