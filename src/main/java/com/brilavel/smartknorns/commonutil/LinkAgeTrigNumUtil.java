package com.brilavel.smartknorns.commonutil;

/**
 * Trigger numbers of linkages. A device keeps one linkage per trigger number, so each kind of
 * trigger has a table of numbers and a new linkage takes the first one its device does not use yet.
 */
public class LinkAgeTrigNumUtil {
	/** A PLC device joins the network (the first: what a PLC without linkages takes, SceneLinkagePLCActivity). */
	public static final String[] PLC_UP_TRIGNUM = {"64", "41", "42", "43", "44"};
	/** A PLC device leaves the network. */
	public static final String[] PLC_DOWM_TRIGNUM = {"65", "46", "47", "48", "49"};
	/** Relay 1..3 of a power strip turns on (the first: what a strip without linkages takes, SceneLinkageDeviceActivity). */
	public static final String[] PC_DEVICE_OPEN1 = {"76", "51", "52"};
	public static final String[] PC_DEVICE_OPEN2 = {"78", "54", "55"};
	public static final String[] PC_DEVICE_OPEN3 = {"80", "57", "58"};
	/** Relay 1..3 of a power strip turns off. */
	public static final String[] PC_DEVICE_CLOSE1 = {"77", "60", "61"};
	public static final String[] PC_DEVICE_CLOSE2 = {"79", "63", "62"};
	public static final String[] PC_DEVICE_CLOSE3 = {"81", "66", "67"};
	/** Every power-strip trigger number. */
	public static final String[] PC_DEVICE_TRIGNUM = {"76", "51", "52", "78", "54", "55", "80", "57", "58", "77",
			"60", "61", "79", "63", "62", "81", "66", "67"};
}
