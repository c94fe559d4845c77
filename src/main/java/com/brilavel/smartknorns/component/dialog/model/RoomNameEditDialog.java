package com.brilavel.smartknorns.component.dialog.model;

/**
 * Edit dialog of the name of a room.
 */
public class RoomNameEditDialog extends CustomEditViewDialog {
}
