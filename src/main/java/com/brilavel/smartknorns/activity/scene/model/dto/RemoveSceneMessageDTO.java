/*
 * Wraps the removal entries, one per scene, sent in a single remove request.
 */
package com.brilavel.smartknorns.activity.scene.model.dto;

import java.util.List;

/**
 * Request to remove scenes.
 */
public class RemoveSceneMessageDTO {
    /**
     * Write-only here; the list is held as given.
     */
    private List<SceneRemoveItemDTO> removelist;

    public void setRemovelist(List<SceneRemoveItemDTO> removelist) {
        this.removelist = removelist;
    }
}
