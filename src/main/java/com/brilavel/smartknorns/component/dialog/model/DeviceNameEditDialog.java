package com.brilavel.smartknorns.component.dialog.model;

/**
 * Edit dialog of the name of a device.
 */
public class DeviceNameEditDialog extends CustomEditViewDialog {
}
