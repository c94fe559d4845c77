package com.brilavel.smartknorns.activity.scene.model.vo;

import java.util.List;

/**
 * One scene execution from the scene server's log: scene name, time, overall result and the
 * result of each action.
 */
public class SceneLogVO {
    private String sceneName;
    private long time;
    private boolean sceneStatus;
    private List<ActionLogVO> actionLogs;

    public String getSceneName() {
        return sceneName;
    }

    public long getTime() {
        return time;
    }

    public boolean isSceneStatus() {
        return sceneStatus;
    }

    public List<ActionLogVO> getActionLogs() {
        return actionLogs;
    }
}
