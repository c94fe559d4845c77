/*
 * Static queries over the stored ZigBee nodes, each opening a FinalDb handle from the given
 * context. A node belongs to a gateway by its mac and is found by long address, short address,
 * type or name; the single lookups take the first match, or null, through first. Besides deleting
 * one model or every row, deletes go by mac, by a type substring or by long address.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;
import android.text.TextUtils;

import com.brilavel.smartknorns.database.model.DeviceNodeModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Static helpers over the ZigBee node table (norvoro_device_node): the nodes of a gateway (mac)
 * by long address, short address, type and name.
 */
public class DeviceNodeDao {

	public static void saveDeviceNode(Context context, DeviceNodeModel model) {
		FinalDb.create(context, false).save(model);
	}

	public static void updateDeviceNode(Context context, DeviceNodeModel model) {
		FinalDb.create(context, false).update(model);
	}

	public static void deleteDeviceNodeModel(Context context, DeviceNodeModel model) {
		FinalDb.create(context, false).delete(model);
	}

	/**
	 * Removes the nodes of every gateway.
	 */
	public static void deleteAll(Context context) {
		FinalDb.create(context, false).deleteAll(DeviceNodeModel.class);
	}

	public static List<DeviceNodeModel> findAll(Context context) {
		return FinalDb.create(context, false).findAll(DeviceNodeModel.class);
	}

	/**
	 * The where clause is the caller's own SQL.
	 */
	public static List<DeviceNodeModel> findDeviceNodeBySearchWhere(Context context, String where) {
		return FinalDb.create(context, false).findAllByWhere(DeviceNodeModel.class, where);
	}

	public static List<DeviceNodeModel> findDeviceNodeByMac(Context context, String mac) {
		return FinalDb.create(context, false).findAllByWhere(DeviceNodeModel.class, "mac=?", null, mac);
	}

	/**
	 * The column names in the where strings are spelled as in the model: nodeLongAdress and
	 * nodeShortAdress.
	 */
	public static DeviceNodeModel findDeviceNodeByLongAddress(Context context, String mac, String longAddress) {
		return first(FinalDb.create(context, false).findAllByWhere(DeviceNodeModel.class,
				"mac=? and nodeLongAdress=?", null, mac, longAddress));
	}

	/**
	 * With an empty type this is just the first node of the gateway.
	 */
	public static DeviceNodeModel findDeviceNodeByMacAndNodeType(Context context, String mac, String nodeType) {
		return first(findDeviceNodesByMacAndNodeType(context, mac, nodeType));
	}

	/**
	 * The nodes of a gateway of one type; an empty type gives all its nodes.
	 */
	public static List<DeviceNodeModel> findDeviceNodesByMacAndNodeType(Context context, String mac, String nodeType) {
		// isEmpty is true for both null and "".
		if (TextUtils.isEmpty(nodeType)) {
			return findDeviceNodeByMac(context, mac);
		}
		return FinalDb.create(context, false).findAllByWhere(DeviceNodeModel.class, "mac=? and nodeType=?", null, mac, nodeType);
	}

	/**
	 * Searches the nodes of all gateways.
	 */
	public static List<DeviceNodeModel> findAllDeviceNodeByType(Context context, String nodeType) {
		return FinalDb.create(context, false).findAllByWhere(DeviceNodeModel.class, "nodeType=?", null, nodeType);
	}

	/**
	 * The other nodes (not this long address) of the gateway that already have this name.
	 */
	public static List<DeviceNodeModel> findDeviceNodeByMacAndName(Context context, String name, String mac, String longAddress) {
		// Leaving out the node's own long address lets a node keep its current name; an empty list
		// means the name is free.
		return FinalDb.create(context, false).findAllByWhere(DeviceNodeModel.class,
				"nodeName=? and mac=? and nodeLongAdress<>?", null, name, mac, longAddress);
	}

	public static DeviceNodeModel findDeviceByShortAddress(Context context, String mac, String shortAddress) {
		return first(FinalDb.create(context, false).findAllByWhere(DeviceNodeModel.class,
				"mac=? and nodeShortAdress=?", null, mac, shortAddress));
	}

	/**
	 * The long address of the gateway's node with this short address, or null.
	 */
	public static String findDeviceLongAddress(Context context, String mac, String shortAddress) {
		DeviceNodeModel model = findDeviceByShortAddress(context, mac, shortAddress);
		// Null both when no node matches and when the match stores no long address.
		return model == null ? null : model.getNodeLongAdress();
	}

	public static void deleteDeviceNodeByDeviceMac(Context context, String mac) {
		FinalDb.create(context, false).deleteByWhere(DeviceNodeModel.class, "mac=?", mac);
	}

	/**
	 * Deletes the gateway's nodes whose type contains the given text (e.g. "_zigbee").
	 */
	public static void deleteDeviceNodeByDeviceMac(Context context, String mac, String nodeType) {
		// The text is wrapped in % so it matches anywhere in the type. In SQL LIKE, "_" also
		// matches any one character, so "_zigbee" matches "a_zigbee" and also "azigbee".
		FinalDb.create(context, false).deleteByWhere(DeviceNodeModel.class, "mac=? and nodeType like ?", mac, "%" + nodeType + "%");
	}

	public static void deleteDeviceNodeByMacAndNodeLongAdress(Context context, String mac, String longAddress) {
		FinalDb.create(context, false).deleteByWhere(DeviceNodeModel.class, "mac=? and nodeLongAdress=?", mac, longAddress);
	}

	public static void deleteDeviceNodeByNodeLongAddress(Context context, String longAddress) {
		// Removes the nodes with that long address from every gateway.
		FinalDb.create(context, false).deleteByWhere(DeviceNodeModel.class, "nodeLongAdress=?", longAddress);
	}

	public static void deleteDeviceNodeByNodeLongAdress(Context context, String longAddress) {
		// The same delete under a second spelling of the name.
		deleteDeviceNodeByNodeLongAddress(context, longAddress);
	}

	/**
	 * The list must not be null; an empty list gives null.
	 */
	private static DeviceNodeModel first(List<DeviceNodeModel> list) {
		return list.size() > 0 ? list.get(0) : null;
	}
}
