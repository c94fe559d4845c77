/*
 * Picks the display title and on/off state of one outlet of a device. Devices whose version is
 * neither 7 nor 8 return their plain name and status. For versions 7 and 8 the name and status are
 * comma-separated lists indexed by relayType ("relay1" to "relay4", "usb1", "usb2"). A null device
 * gives "" from both methods.
 */
package com.brilavel.smartknorns.commonutil;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.database.model.DeviceModel;

public class MulDeviceUtil {

	public static String getMulDeviceTitle(DeviceModel device, String relayType) {

		String multitle = "";

		if (device == null) {
			multitle = "";
		} else if (device.getVersion() != 7 && device.getVersion() != 8) {
			multitle = device.getName();
		} else {
			// With fewer than four name parts, the relays get fixed localized labels and the USB
			// ports get "USB1"/"USB2". Any other relayType gets the first part.
			if (device.getName().split(",").length < 4) {
				if ("relay1".equals(relayType)) {
					multitle = MainActivity.mainActivity.getResources().getString(
							R.string.socket_1_572);
				} else if ("relay2".equals(relayType)) {
					multitle =MainActivity.mainActivity.getResources().getString(
							R.string.socket_2_573);
				} else if ("relay3".equals(relayType)) {
					multitle =MainActivity.mainActivity.getResources().getString(
							R.string.socket_3_571);
				}
				else if ("relay4".equals(relayType)) {
					multitle =MainActivity.mainActivity.getResources().getString(
							R.string.socket_4_1436);
				} else if ("usb1".equals(relayType)) {
					multitle = "USB1";
				} else if ("usb2".equals(relayType)) {
					multitle = "USB2";
				} else {
					multitle = device.getName().split(",")[0];
				}
			} else {
				// The name is laid out as "device,relay1,relay2,relay3[,relay4]". For
				// "Desk,Lamp,Fan,TV", relay2 gives "Fan".
				if ("relay1".equals(relayType)) {
					multitle = device.getName().split(",")[1];

				} else if ("relay2".equals(relayType)) {
					multitle = device.getName().split(",")[2];

				} else if ("relay3".equals(relayType)) {
					multitle = device.getName().split(",")[3];
				} else if ("relay4".equals(relayType)) {
					// A four-part name has no fifth entry, so relay4 falls back to the localized
					// "socket 4" label.
					String[] nameParts = device.getName().split(",");
					multitle = nameParts.length > 4 ? nameParts[4]
							: MainActivity.mainActivity.getResources().getString(
									R.string.socket_4_1436);
				} else if ("usb1".equals(relayType)) {
					if(device.getUsbName1()!=null && 
							!"".equals(device.getUsbName1())){
						
					multitle = device.getUsbName1();
					}else{
						multitle = "USB1";
					}
				} else if ("usb2".equals(relayType)) {
					
					if(device.getUsbName2()!=null && 
							!"".equals(device.getUsbName2())){
					multitle = device.getUsbName2();
					}else{
						multitle ="USB2";
					}
				} else {
					multitle = device.getName().split(",")[0];
				}
			}
		}
		return multitle;

	}

	public static String getMulDeviceState(DeviceModel device, String relayType) {

		String mulstatus = "";

		if (device == null) {
			mulstatus = "";
		} else if (device.getVersion() != 7 && device.getVersion() != 8) {
			mulstatus = device.getStatus();
		} else {
			// Six entries means relays 1–3 are read from this list, while USB states come from the
			// separate getUsbState list. Eight entries means relays 1–4. Any other length returns
			// "".
			String openFlags[] = device.getStatus().split(",");// on,off,off,off,on,on

			if (openFlags.length == 6) {
				String usbState = device.getUsbState();
				if ("relay1".equals(relayType)) {
					mulstatus = openFlags[0];
				} else if ("relay2".equals(relayType)) {
					mulstatus = openFlags[1];
				} else if ("relay3".equals(relayType)) {
					mulstatus = openFlags[2];
				} else if ("usb1".equals(relayType)) {
					if(usbState!=null){
						String openUSBFlags[] = usbState.split(",");

						if (openUSBFlags.length == 2) {
							return openUSBFlags[0];
						}
					}
					// This is the default when the USB state is missing or does not split into
					// exactly two values. The usb2 branch below likewise returns "close2".
					return "close1";

				} else if ("usb2".equals(relayType)) {
					if(usbState!=null){
						String openUSBFlags[] = usbState.split(",");

						if (openUSBFlags.length == 2) {
							return openUSBFlags[1];
						}
					}
					
					return "close2";

				}
			} else {

				// In the eight-entry form, "on,off,off,on,..." with relay4 gives "on". The USB
				// types fall through to "" here.
				if (openFlags.length == 8) {
					if ("relay1".equals(relayType)) {
						mulstatus = openFlags[0];
					} else if ("relay2".equals(relayType)) {
						mulstatus = openFlags[1];
					} else if ("relay3".equals(relayType)) {
						mulstatus = openFlags[2];
					} else if ("relay4".equals(relayType)) {
						mulstatus = openFlags[3];
					}
				}
			}
		}
		return mulstatus;

	}

}
