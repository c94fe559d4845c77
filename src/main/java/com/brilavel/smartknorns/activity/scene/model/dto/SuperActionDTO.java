package com.brilavel.smartknorns.activity.scene.model.dto;

/**
 * Base of the action DTOs sent to the scene server (device action or notification).
 */
public abstract class SuperActionDTO {
}
