package com.brilavel.smartknorns.activity.scene.model.dto;

/**
 * Base of the trigger DTOs sent to the scene server (device trigger or schedule trigger).
 */
public abstract class SuperTriggerDTO {
}
