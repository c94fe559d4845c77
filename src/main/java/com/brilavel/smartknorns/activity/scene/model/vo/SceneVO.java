/*
 * Abstract base for a scene. It carries an id, a title, a display order, an enable flag, trigger
 * and action lists and an optional schedule, and each subclass fixes the scene type.
 * saveSceneToLocal writes the scene row through SceneDao, inserting or updating it, and then
 * rebuilds every trigger and action row by deleting the old ones and asking each child object to
 * save itself. Other methods look up stored scenes to find the highest order for this type, test
 * whether a title or id exists, toggle the stored enable flag, or compose a default name from one
 * trigger and one action.
 */
package com.brilavel.smartknorns.activity.scene.model.vo;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.database.SceneModel;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneActionDao;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneDao;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneTriggerDao;

import java.util.List;

public abstract class SceneVO {

    protected String sceneId;
    protected String sceneTitle;
    /**
     * Written as the row's order on save. It defaults to 0 unless the caller sets it, for example
     * from getMaxIndex.
     */
    private int sceneOrder = 0;
    private boolean sceneEnable;

    private List<SceneTriggerVO> sceneTriggerVOList; //trigger
    private List<SceneActionVO> sceneActionVOList; //action
    private ScheduleVO scheduleVO;//schedule

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneTitle() {
        return sceneTitle;
    }

    public void setSceneTitle(String sceneTitle) {
        this.sceneTitle = sceneTitle;
    }

    public int getSceneOrder() {
        return sceneOrder;
    }

    public void setSceneOrder(int sceneOrder) {
        this.sceneOrder = sceneOrder;
    }

    public boolean isSceneEnable() {
        return sceneEnable;
    }

    public void setSceneEnable(boolean sceneEnable) {
        this.sceneEnable = sceneEnable;
    }

    public List<SceneTriggerVO> getSceneTriggerVOList() {
        return sceneTriggerVOList;
    }

    public void setSceneTriggerVOList(List<SceneTriggerVO> sceneTriggerVOList) {
        this.sceneTriggerVOList = sceneTriggerVOList;
    }

    public List<SceneActionVO> getSceneActionVOList() {
        return sceneActionVOList;
    }

    public void setSceneActionVOList(List<SceneActionVO> sceneActionVOList) {
        this.sceneActionVOList = sceneActionVOList;
    }

    public ScheduleVO getScheduleVO() {
        return scheduleVO;
    }

    public void setScheduleVO(ScheduleVO scheduleVO) {
        this.scheduleVO = scheduleVO;
    }

    /**
     * Used both as the stored scene type and as the filter in getMaxIndex, so each subclass has
     * its own order range.
     */
    protected abstract int getSceneType();

    public abstract int getSceneDisplayType();

    public abstract int getSaveButtonColor();

    public abstract boolean isManual();

    public abstract boolean isDefault();

    public abstract boolean sceneTriggerCanBeRemove(SceneTriggerVO vo);

    public abstract String getEditSceneViewTitle(Context context);

    /**
     * Returns -1 when no scene of this type is stored, so adding one always yields the next free
     * position. For example, stored orders 0, 3 and 1 give 3, and 3 + 1 = 4. With nothing stored,
     * -1 + 1 = 0.
     */
    public int getMaxIndex(Context context) {
        int index = -1;
        List<SceneModel> sceneModelList = SceneDao.findByType(context, getSceneType());
        if (null != sceneModelList && sceneModelList.size() > 0) {
            for (SceneModel sceneModel : sceneModelList) {
                if (index < sceneModel.getOrders()) {
                    index = sceneModel.getOrders();
                }
            }
        }
        return index;
    }

    public void saveSceneToLocal(Context context) {
        // The lookup happens before the deletes and only decides between insert and update.
        SceneModel sceneModel = SceneDao.findById(context, sceneId);
        // Removing the scene's old child rows first makes a re-save replace triggers and actions
        // instead of appending duplicates.
        SceneTriggerDao.deleteBySceneId(context, sceneId);
        SceneActionDao.deleteBySceneId(context, sceneId);

        // Saving always marks the scene enabled, both in this object and in the stored row.
        sceneEnable = true;

        if (null == sceneModel) {
            sceneModel = new SceneModel();
            sceneModel.setType(getSceneType());
            sceneModel.setEnable(sceneEnable);
            sceneModel.setSceneId(sceneId);
            sceneModel.setOrders(sceneOrder);
            sceneModel.setTitle(sceneTitle);

            // When there is no schedule, the schedule columns keep whatever a new SceneModel
            // holds.
            if (null != scheduleVO) {
                scheduleVO.setSceneModel(sceneModel);
            }

            SceneDao.save(context, sceneModel);
        } else {
            // The row found above is not reused. A fresh model with the same id is passed to
            // update, so every column comes from this object and not from the stored copy.
            sceneModel = new SceneModel();
            sceneModel.setType(getSceneType());
            sceneModel.setEnable(sceneEnable);
            sceneModel.setSceneId(sceneId);
            sceneModel.setOrders(sceneOrder);
            sceneModel.setTitle(sceneTitle);

            if (null != scheduleVO) {
                scheduleVO.setSceneModel(sceneModel);
            }

            SceneDao.update(context, sceneModel);
        }

        // Suggested actions are skipped without advancing the counter, so stored orders stay
        // contiguous. For example, actions [A, suggestion, B] are stored as A=0 and B=1.
        if (null != sceneActionVOList && sceneActionVOList.size() > 0) {
            int actionOrder = 0;
            for (SceneActionVO aVo : sceneActionVOList) {
                if (aVo.isSuggestion) {
                    continue;
                }

                aVo.saveSceneActionToLocal(context, sceneId, actionOrder);
                actionOrder = actionOrder + 1;
            }
        }

        // Triggers are numbered by their list position with no skipping. A null or empty list
        // leaves the scene with no trigger rows.
        if (null != sceneTriggerVOList && sceneTriggerVOList.size() > 0) {
            int triggerOrder = 0;
            for (SceneTriggerVO tVo : sceneTriggerVOList) {
                tVo.saveSceneTriggerToLocal(context, sceneId, triggerOrder);
                triggerOrder = triggerOrder + 1;
            }
        }
    }

    /**
     * Returns "" unless both parts are given. Otherwise it joins the if word, the trigger part,
     * the then word and the action part with single spaces.
     */
    public String getDefaultSceneName(Context context, SceneTriggerVO triggerVO, SceneActionVO actionVO) {
        String name = "";
        if (null != triggerVO && null != actionVO) {
            name = context.getResources().getString(R.string.common_if_upcase) + " "
                    + triggerVO.getDefaultSceneNameTriggerPart(context) + " "
                    + context.getResources().getString(R.string.common_then_upcase) + " "
                    + actionVO.getDefaultSceneNameActionPart(context);
        }
        return name;
    }

    /**
     * Changes only the stored row, and does nothing if the scene was never saved. This object's
     * sceneEnable field is left untouched because the parameter shadows it.
     */
    public void updateSceneEnableToLocal(Context context, boolean sceneEnable) {
        SceneModel sceneModel = SceneDao.findById(context, sceneId);
        if (null != sceneModel) {
            sceneModel.setEnable(sceneEnable);
            SceneDao.update(context, sceneModel);
        }
    }

    /**
     * True whenever SceneDao.findByTitle finds any row. The lookup is not filtered by scene type
     * and does not exclude this scene's own id.
     */
    public boolean isSceneTitleExist(Context context, String title) {
        SceneModel sceneModel = SceneDao.findByTitle(context, title);
        return null != sceneModel;
    }

    public boolean isSceneExist(Context context) {
        return (null != SceneDao.findById(context, sceneId));
    }
}
