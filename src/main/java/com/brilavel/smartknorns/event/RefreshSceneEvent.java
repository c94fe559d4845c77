package com.brilavel.smartknorns.event;

/**
 * Event: refresh the scene list.
 */
public class RefreshSceneEvent {
}
