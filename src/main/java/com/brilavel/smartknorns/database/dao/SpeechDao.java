/*
 * Stores, updates and looks up SpeechModel rows, opening a FinalDb handle per call. Lookups by
 * relationId or speechName quote the value through sqlString and return the first match or null.
 * deleteSpeechByRelationId runs the same relationId lookup to find which row id to delete.
 */
package com.brilavel.smartknorns.database.dao;

import android.content.Context;
import android.database.DatabaseUtils;

import com.brilavel.smartknorns.database.model.SpeechModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class SpeechDao {
    public static List<SpeechModel> getAllSpeech(Context context) {
        FinalDb fd = FinalDb.create(context, false);
        return fd.findAll(SpeechModel.class);
    }

    public static SpeechModel getSpeechById(Context context, int id) {
        FinalDb fd = FinalDb.create(context, false);
        return fd.findById(id, SpeechModel.class);
    }

    public static void saveSpeech(Context context, SpeechModel model) {
        FinalDb fd = FinalDb.create(context, false);
        fd.save(model);
    }

    public static SpeechModel getSpeechByrelationId(Context context, String relationId) {
        FinalDb fd = FinalDb.create(context, false);
        List<SpeechModel> result = fd.findAllByWhere(SpeechModel.class, "relationId = " + sqlString(relationId));
        // When several rows share the relationId, only the first returned row is used.
        if (result.size() != 0) {
            return result.get(0);
        } else {
            return null;
        }
    }

    public static void updateSpeech(Context context, SpeechModel model) {
        FinalDb finalDb = FinalDb.create(context, false);
        finalDb.update(model);
    }

    public static void deleteSpeechByRelationId(Context context, String relationId) {
        FinalDb fd = FinalDb.create(context, false);
        List<SpeechModel> result = fd.findAllByWhere(SpeechModel.class, "relationId = " + sqlString(relationId));
        if (result.size() != 0) {
            // Only the first matching row is deleted; other rows with the same relationId stay.
            fd.deleteById(SpeechModel.class, result.get(0).getId());
        }
    }

    public static SpeechModel getSpeechBySpeechName(Context context, String speechName) {
        FinalDb fd = FinalDb.create(context, false);
        List<SpeechModel> result = fd.findAllByWhere(SpeechModel.class, "speechName = " + sqlString(speechName));
        if (result.size() != 0) {
            return result.get(0);
        } else {
            return null;
        }
    }

    private static String sqlString(String value) {
        // Null becomes the quoted text 'null', so a null argument matches that literal, not SQL
        // NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
