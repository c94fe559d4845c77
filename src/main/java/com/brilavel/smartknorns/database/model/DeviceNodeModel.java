/*
 * Persisted record for one node of a device in the afinal table norvoro_device_node, tied to its
 * device by mac. Fields hold the node's addresses, name, state, model, icon url and shortcut
 * flags.
 */
package com.brilavel.smartknorns.database.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 设备的节点
 * 保存各个节点的名称和是否在快捷栏中显示,并且支持多节点的情况
 */

@Table(name="norvoro_device_node")
public class DeviceNodeModel implements Serializable {

	/**
	 * Marked transient so afinal does not map it to a column.
	 */
	@Transient
	public Long serialVersionUID = 0L;
	
	/**
	 * Primary key stored in the column id.
	 */
	@Id(column="id")
	private int id;
	
	/**
	 * 插座的MAC
	 */
	private String mac;

	/**
	 * 插座节点的类型,如智能开关双节点,开关名称以-拼接起来
	 */
	private String nodeType;

	/**
	 * 节点长地址
	 */
	private String nodeLongAdress;
	
	/**
	 * 节点短地址
	 */
	private String nodeShortAdress;
	
	/**
	 * 设备名称
	 */
	private String nodeName;
	
	/**
	 * 是否显示在聚合栏中 true:显示,false:不显示 
	 */
	private boolean isShowInShortcut;
	
	/**
	 * 多节点的电器,用来标识主节点.默认false
	 */
	private boolean isPrimary;
	
	/**
	 * 节点的状态:如蜂鸣器节点,红灯,绿灯,黄灯
	 */
	private String state;
	
	/**
	 * 节点的型号
	 */
	private int nodeModel = 1;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	/**
	 * Returns 1 unless a different model has been set.
	 */
	public int getNodeModel() {
		return nodeModel;
	}

	public void setNodeModel(int nodeModel) {
		this.nodeModel = nodeModel;
	}
	
	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	/**
	 * False unless set, since a boolean field starts as false.
	 */
	public boolean isShowInShortcut() {
		return isShowInShortcut;
	}

	public void setIsShowInShortcut(boolean isShowInShortcut) {
		this.isShowInShortcut = isShowInShortcut;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getMac() {
		return mac;
	}


	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getNodeLongAdress() {
		return nodeLongAdress;
	}


	public void setNodeLongAdress(String nodeLongAdress) {
		this.nodeLongAdress = nodeLongAdress;
	}


	public String getNodeShortAdress() {
		return nodeShortAdress;
	}


	public void setNodeShortAdress(String nodeShortAdress) {
		this.nodeShortAdress = nodeShortAdress;
	}


	/**
	 * False by default; only the nodes marked this way count as the main node of a multi-node
	 * device.
	 */
	public boolean isPrimary() {
		return isPrimary;
	}


	public void setPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}
	
	/**
	 * 节点图标的URL 
	 */
	private String url;

	/**
	 * The field is declared just above and is persisted like the others.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
