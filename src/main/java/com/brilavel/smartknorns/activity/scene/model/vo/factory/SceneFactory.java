/*
 * Turns stored scene rows into SceneVO objects, and creates new custom scenes.
 * createSceneVOBySceneModel picks the scene class from sceneType. It then copies a stored
 * SceneModel, loading that scene's triggers and actions through the DAOs and the trigger and
 * action factories, or, when there is no model, fills in the built-in defaults for default scene
 * types. createCustomSceneVO makes a fresh manual or automatic scene and orders it after the
 * highest existing index.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.factory;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.DeviceSupport;
import com.brilavel.smartknorns.activity.scene.model.database.SceneActionModel;
import com.brilavel.smartknorns.activity.scene.model.database.SceneModel;
import com.brilavel.smartknorns.activity.scene.model.database.SceneTriggerModel;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneActionDao;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneTriggerDao;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneVO;
import com.brilavel.smartknorns.activity.scene.model.vo.ScheduleVO;
import com.brilavel.smartknorns.activity.scene.model.vo.scenevo.ArriveHomeSceneVO;
import com.brilavel.smartknorns.activity.scene.model.vo.scenevo.CustomAutoSceneVO;
import com.brilavel.smartknorns.activity.scene.model.vo.scenevo.CustomManualSceneVO;
import com.brilavel.smartknorns.activity.scene.model.vo.scenevo.DefaultSceneVO;
import com.brilavel.smartknorns.activity.scene.model.vo.scenevo.LeaveHomeSceneVO;
import com.brilavel.smartknorns.activity.scene.model.vo.scenevo.SleepModeSceneVO;
import com.brilavel.smartknorns.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SceneFactory {

    private  static  final String TAG = "SceneFactory";

    /**
     * Type 0 gives a manual scene; types 2, 3 and 4 give leave-home, arrive-home and sleep. Type 1
     * and every other value give an automatic scene, so for example 7 gives CustomAutoSceneVO.
     */
    public static SceneVO createSceneVOBySceneModel(Context mContext, SceneModel sceneModel, int sceneType) {
        SceneVO sceneVO = null;
        switch (sceneType) {
            case 0:
                sceneVO = new CustomManualSceneVO();
                break;
            case 2://离家模式
                sceneVO = new LeaveHomeSceneVO();
                break;
            case 3:   //回家模式
                sceneVO = new ArriveHomeSceneVO();
                break;
            case 4:             //睡眠模式
                sceneVO = new SleepModeSceneVO();
                break;
            case 1:
            default:
                sceneVO = new CustomAutoSceneVO();
                break;
        }
        //设置SceneModel中保存的数据信息
        if (sceneModel != null) {
            sceneVO.setSceneId(sceneModel.getSceneId());
            sceneVO.setSceneEnable(sceneModel.isEnable());
            sceneVO.setSceneOrder(sceneModel.getOrders());
            sceneVO.setScheduleVO(new ScheduleVO(sceneModel));

            // For default types, the title is overwritten on the caller's own SceneModel from
            // string resources. Any stored title is replaced, and the displayed name follows the
            // current language.
            if(sceneType == 2){       //默认场景的名称从string中加载
                sceneModel.setTitle( mContext.getResources().getString(R.string.scene_default_leave_home));
            }else if(sceneType == 3){
                sceneModel.setTitle( mContext.getResources().getString(R.string.scene_default_arrive_home));
            }else if(sceneType == 4){
                sceneModel.setTitle( mContext.getResources().getString(R.string.scene_default_sleep));
            }

            // A null or empty title leaves the scene object's own title untouched.
            if (sceneModel.getTitle() != null && !sceneModel.getTitle().isEmpty()) {
                sceneVO.setSceneTitle(sceneModel.getTitle());
            }
            //填充触发器
            List<SceneTriggerVO> sceneTriggerVOList = new ArrayList<SceneTriggerVO>();
            // Null or empty query results leave an empty list, so the scene never receives a null
            // trigger or action list.
            List<SceneTriggerModel> sceneTriggerModelList = SceneTriggerDao.findBySceneId(mContext, sceneModel.getSceneId());
            if (sceneTriggerModelList != null && sceneTriggerModelList.size() > 0) {
                for (SceneTriggerModel model : sceneTriggerModelList) {
                    SceneTriggerVO sceneTriggerVO = SceneTriggerFactory.createTriggerVOByModel(model);
                    sceneTriggerVOList.add(sceneTriggerVO);
                }
            }
            sceneVO.setSceneTriggerVOList(sceneTriggerVOList);

            //填充动作
            List<SceneActionVO> sceneActionVOList = new ArrayList<SceneActionVO>();
            List<SceneActionModel> sceneActionModelList = SceneActionDao.findBySceneId(mContext, sceneModel.getSceneId());
            if (sceneActionModelList != null && sceneActionModelList.size() > 0) {
                for (SceneActionModel model : sceneActionModelList) {

                    // Runs on each row before conversion, so anything it changes on the model is
                    // carried into the rebuilt action.
                    DeviceSupport.updateSceneActionPassword(mContext,model);

                    SceneActionVO sceneActionVO = SceneActionFactory.createSceneActionVOByModel(model);
                    sceneActionVOList.add(sceneActionVO);
                }
            }
            sceneVO.setSceneActionVOList(sceneActionVOList);

            Log.INSTANCE.d(TAG,"场景名称："+sceneVO.getSceneTitle());

        } else {
            //如果sceneModel为空，说明是默认的场景
            if (sceneVO.isDefault()) {
                DefaultSceneVO defaultSceneVO = (DefaultSceneVO) sceneVO;
                //string
                sceneVO.setSceneId(defaultSceneVO.getDefaultSceneId(mContext));
                sceneVO.setSceneTitle(defaultSceneVO.getDefaultSceneTitle(mContext));
                // A built-in default scene with no saved row is placed first, starts disabled and
                // has an empty schedule.
                sceneVO.setSceneOrder(0);
                sceneVO.setSceneEnable(false);

                sceneVO.setScheduleVO(new ScheduleVO());
            }

        }

        return sceneVO;
    }

    public static SceneVO createCustomSceneVO(Context context, boolean bCreateManualScene, String uuid) {
        SceneVO sceneVO = null;
        if (bCreateManualScene) {
            sceneVO = new CustomManualSceneVO();
        } else {
            sceneVO = new CustomAutoSceneVO();
        }
        sceneVO.setSceneId(uuid);
        // New scenes go after the highest existing index; for example, a maximum index of 4 gives
        // the new scene order 5.
        sceneVO.setSceneOrder(sceneVO.getMaxIndex(context) + 1);
        sceneVO.setSceneEnable(true);
        sceneVO.setScheduleVO(new ScheduleVO());

        return sceneVO;
    }


}
