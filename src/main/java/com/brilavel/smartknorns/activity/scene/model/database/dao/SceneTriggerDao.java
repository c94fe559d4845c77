/*
 * Mirrors SceneActionDao for trigger rows: save inserts a row, update rewrites one by its primary
 * key, and the reads and deletes work on the whole table, on one id or on every row of one scene.
 */
package com.brilavel.smartknorns.activity.scene.model.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.database.SceneTriggerModel;
import com.brilavel.smartknorns.commonutil.CommonMap;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Static helpers over table norvoro_scene_trigger, using the same FinalDb.create arguments as the
 * other scene DAOs.
 */
public class SceneTriggerDao {

    public static void save(Context context, SceneTriggerModel sceneModel) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        db.save(sceneModel);
    }

    public static void deleteById(Context context, String id) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        db.deleteById(SceneTriggerModel.class, id);
    }

    public static void deleteAll(Context context) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        // Empties the trigger table for every scene.
        db.deleteAll(SceneTriggerModel.class);
    }

    public static void update(Context context, SceneTriggerModel sceneTriggerModel) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        db.update(sceneTriggerModel);
    }

    public static List<SceneTriggerModel> findAll(Context context) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        return db.findAll(SceneTriggerModel.class);
    }

    public static List<SceneTriggerModel> findBySceneId(Context context, String sceneId) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        // escape quotes so the id can't break out of the SQL literal
        String escapedId = sceneId == null ? null : sceneId.replace("'", "''");
        // The third argument sorts a scene's triggers in ascending order of the orders column.
        return db.findAllByWhere(SceneTriggerModel.class, "sceneId = '" + escapedId + "'", "orders");
    }

    public static void deleteBySceneId(Context context, String sceneId) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        String escapedId = sceneId == null ? null : sceneId.replace("'", "''");
        // Removes all triggers of the scene in one statement, using the same quote doubling as
        // findBySceneId.
        db.deleteByWhere(SceneTriggerModel.class, "sceneId = '" + escapedId + "'");
    }
}
