package com.brilavel.smartknorns.component.dialog.model;

/**
 * Edit dialog of the name of a scene.
 */
public class SceneNameEditDialog extends CustomEditViewDialog {
}
