/*
 * Keeps the list of accounts used on this device as a JSON array string in preferences. Entries
 * are objects with a "username" key, most recent first. saveUserAccount moves or inserts a name at
 * the front, and getUserAccountList turns the array into User objects.
 */
package com.brilavel.smartknorns.activity.account.utils;

import android.content.Context;

import com.brilavel.smartknorns.activity.account.model.User;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机登录过的账号，以JSON数组保存在preferences中，最近登录的在最前
 */
public class LocalUtil {
    private static final String FILE = "user_accounts";
    private static final String KEY = "account_list";

    /**
     * Reads entries in stored order, so the most recently saved account is first; an entry without
     * "username" throws JSONException.
     */
    public static List<User> getUserAccountList(Context context) throws JSONException {
        JSONArray array = readAccounts(context);
        List<User> users = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            users.add(new User(array.getJSONObject(i).getString("username")));
        }
        return users;
    }

    /**
     * Builds a new array with this account first, then the others in their old order minus any
     * with the same name. Saving "a" over [b, a] gives [a, b].
     */
    public static void saveUserAccount(Context context, String username, String password) throws JSONException {
        JSONArray array = readAccounts(context);
        JSONArray saved = new JSONArray();
        JSONObject account = new JSONObject();
        account.put("username", username);
        saved.put(account);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // Dropping the matching name keeps each username at most once in the list.
            if (!item.getString("username").equals(username)) {
                saved.put(item);
            }
        }
        LocalInfoUtil.saveValue(context, FILE, KEY, saved.toString());
    }

    private static JSONArray readAccounts(Context context) throws JSONException {
        String json = LocalInfoUtil.getValueFromSP(context, FILE, KEY);
        // A missing or empty value gives an empty array; a malformed stored string throws
        // JSONException.
        return json == null || json.isEmpty() ? new JSONArray() : new JSONArray(json);
    }
}
