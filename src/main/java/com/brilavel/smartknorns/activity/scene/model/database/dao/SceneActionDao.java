/*
 * Gives create, read, update and delete access to scene action rows. save inserts a row and update
 * rewrites one by its primary key. The find and delete methods work on the whole table, on one id
 * or on every row of one scene, and the per-scene methods put sceneId into a where clause after
 * doubling single quotes.
 */
package com.brilavel.smartknorns.activity.scene.model.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.database.SceneActionModel;
import com.brilavel.smartknorns.commonutil.CommonMap;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Static helpers over table norvoro_scene_action. Each call gets its database through
 * FinalDb.create with the same arguments as SceneDao and SceneTriggerDao.
 */
public class SceneActionDao {

    /**
     * Inserts a new row. For a model that is already stored, update is the call that rewrites it.
     */
    public static void save(Context context, SceneActionModel sceneModel) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        db.save(sceneModel);
    }

    public static void deleteById(Context context, String id) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        db.deleteById(SceneActionModel.class, id);
    }

    /**
     * Clears the whole table, across all scenes.
     */
    public static void deleteAll(Context context) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        db.deleteAll(SceneActionModel.class);
    }

    public static void update(Context context, SceneActionModel sceneActionModel) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        db.update(sceneActionModel);
    }

    public static List<SceneActionModel> findAll(Context context) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        return db.findAll(SceneActionModel.class);
    }

    public static List<SceneActionModel> findBySceneId(Context context, String sceneId) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        // escape quotes so the id can't break out of the SQL literal
        String escapedId = sceneId == null ? null : sceneId.replace("'", "''");
        // The third argument sorts the result by the orders column. For example, the scene id a'b
        // is matched as the literal 'a''b'.
        return db.findAllByWhere(SceneActionModel.class, "sceneId = '" + escapedId + "'", "orders");
    }

    public static void deleteBySceneId(Context context, String sceneId) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        String escapedId = sceneId == null ? null : sceneId.replace("'", "''");
        // Removes every action row of the given scene in one statement, using the same quote
        // doubling as findBySceneId.
        db.deleteByWhere(SceneActionModel.class, "sceneId = '" + escapedId + "'");
    }

}
