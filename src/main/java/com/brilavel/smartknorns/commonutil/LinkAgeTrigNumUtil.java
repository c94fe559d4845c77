package com.brilavel.smartknorns.commonutil;

/**
 * Trigger numbers of linkages. A device keeps one linkage per trigger number, so each kind of
 * trigger has a table of numbers and a new linkage takes the first one its device does not use yet.
 */
public class LinkAgeTrigNumUtil {
	/** A PLC device joins the network. */
	public static final String[] PLC_UP_TRIGNUM = {"40", "41", "42", "43", "44"};
	/** A PLC device leaves the network. */
	public static final String[] PLC_DOWM_TRIGNUM = {"45", "46", "47", "48", "49"};
	/** Relay 1..3 of a power strip turns on. */
	public static final String[] PC_DEVICE_OPEN1 = {"50", "51", "52"};
	public static final String[] PC_DEVICE_OPEN2 = {"53", "54", "55"};
	public static final String[] PC_DEVICE_OPEN3 = {"56", "57", "58"};
	/** Relay 1..3 of a power strip turns off. */
	public static final String[] PC_DEVICE_CLOSE1 = {"59", "60", "61"};
	public static final String[] PC_DEVICE_CLOSE2 = {"62", "63", "64"};
	public static final String[] PC_DEVICE_CLOSE3 = {"65", "66", "67"};
	/** Every power-strip trigger number. */
	public static final String[] PC_DEVICE_TRIGNUM = {"50", "51", "52", "53", "54", "55", "56", "57", "58", "59",
			"60", "61", "62", "63", "64", "65", "66", "67"};
}
