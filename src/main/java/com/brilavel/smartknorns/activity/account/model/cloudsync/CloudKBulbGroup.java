/*
 * Bulb-group variant: "406" for upload, version 406 locally, the bulb group icon, and the shortcut
 * type "kbulbgroup".
 */
package com.brilavel.smartknorns.activity.account.model.cloudsync;

import com.eques.plug.R;

public class CloudKBulbGroup extends CloudDeviceGroup {

	@Override
	protected String getGroupTypeForUpload() {
		return "406";
	}

	@Override
	protected int getGroupType() {
		return 406;
	}

	@Override
	protected int getGroupIcon() {
		return R.drawable.home_kbulb_group_icon;
	}

	@Override
	protected String getShortCutType(){return "kbulbgroup";}
}
