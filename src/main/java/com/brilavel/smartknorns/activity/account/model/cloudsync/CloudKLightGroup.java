/*
 * Light-group variant: "klightgroup" is both the upload type and the shortcut type, while the
 * local version stored is 403.
 */
package com.brilavel.smartknorns.activity.account.model.cloudsync;

import com.eques.plug.R;

public class CloudKLightGroup extends CloudDeviceGroup {


	@Override
	protected String getGroupTypeForUpload() {
		return "klightgroup";
	}

	@Override
	protected int getGroupType() {
		return 403;
	}

	@Override
	protected int getGroupIcon() {
		return R.drawable.home_klight_group_icon;
	}

	@Override
	protected String getShortCutType(){return "klightgroup";}
}
