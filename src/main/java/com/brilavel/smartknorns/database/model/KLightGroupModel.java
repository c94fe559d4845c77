package com.brilavel.smartknorns.database.model;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Light group under its older name: the same table and fields as DeviceGroupModel.
 */
@Table(name = "norvoro_klight_group")
public class KLightGroupModel extends DeviceGroupModel {
}
