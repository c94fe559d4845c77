package com.brilavel.smartknorns.component.dialog.model;

/**
 * Edit dialog of the name of a remote button.
 */
public class ButtonNameEditDialog extends CustomEditViewDialog {
}
