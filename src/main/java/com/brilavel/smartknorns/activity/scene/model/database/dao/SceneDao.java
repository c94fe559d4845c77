/*
 * Static helpers over the SceneModel table, opening the database through FinalDb.create on each
 * call in the same way as the action and trigger DAOs. Besides save, update and deletes of the
 * whole table or of one id, it reads all scenes, the scenes of one type in orders order, and a
 * single scene by id or by title. The single-scene lookups return the first matching row, or null
 * when none match.
 */
package com.brilavel.smartknorns.activity.scene.model.database.dao;

import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.database.SceneModel;
import com.brilavel.smartknorns.commonutil.CommonMap;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class SceneDao {

    public static void save(Context context, SceneModel sceneModel) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        db.save(sceneModel);
    }

    public static void deleteById(Context context, String id) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        db.deleteById(SceneModel.class, id);
    }

    public static void deleteAll(Context context) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        db.deleteAll(SceneModel.class);
    }

    public static void update(Context context, SceneModel sceneModel) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        db.update(sceneModel);
    }

    public static List<SceneModel> findAll(Context context) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        return db.findAll(SceneModel.class);
    }

    public static List<SceneModel> findByType(Context context, int type) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        // The ORDER by clause is carried inside the where text, which afinal places after WHERE,
        // so the results come back sorted by orders. type is an int, so it needs no quoting.
        return db.findAllByWhere(SceneModel.class, "type = " + type + " ORDER by orders");
    }

    public static SceneModel findById(Context context, String sceneId) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        // escape quotes so the id can't break out of the SQL literal
        String escapedId = sceneId == null ? null : sceneId.replace("'", "''");
        List<SceneModel> sceneModels = db.findAllByWhere(SceneModel.class, "sceneId = '" + escapedId + "'");
        // A null or empty result gives null. If several rows share the sceneId, only the first row
        // returned is used.
        if (sceneModels != null && sceneModels.size() > 0) {
            return sceneModels.get(0);
        }
        return null;
    }

    public static SceneModel findByTitle(Context context, String title) {
        FinalDb db = FinalDb.create(context, CommonMap.ISTEST);
        String tempTitle = title;
        // title must be non-null, since contains is called on it. The replace runs only when a
        // quote is present, so Tom's room becomes Tom''s room.
        if (title.contains("'")) {
            tempTitle = title.replace("'", "''");
        }
        List<SceneModel> sceneModels = db.findAllByWhere(SceneModel.class, "title = '" + tempTitle + "'");
        // Uses the same first-match rule as findById, because nothing here keeps titles unique.
        if (sceneModels != null && sceneModels.size() > 0) {
            return sceneModels.get(0);
        }
        return null;
    }
}
