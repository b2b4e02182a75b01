/*
 * Wraps the private "bhex" SharedPreferences file as a singleton that stores a phone ID and a help
 * email as strings. Setters write through one shared editor and commit at once. Getters read with
 * an empty-string default.
 */
package com.obtelin.software.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PgexPreferences {

    public static final String PREFERENCE_BHEX = "bhex";
    private static PgexPreferences mInstance;

    private static SharedPreferences.Editor mSaveEditor;
    private SharedPreferences mPrefs;

    private Context mContext;

    public static PgexPreferences getInstance(Context context) {
        if (mInstance == null) {
            // Keeps the application context, so the singleton does not hold on to the Activity or
            // other context passed in.
            mInstance = new PgexPreferences(context.getApplicationContext());
        }
        return mInstance;
    }

    private PgexPreferences(Context context) {
        mContext = context;
        doLoadPrefs();
    }

    /**
     * Reloads the prefs and replaces the shared editor that the setters use.
     */
    public void doLoadPrefs() {
        mPrefs = mContext.getSharedPreferences(PREFERENCE_BHEX,
                Context.MODE_PRIVATE);
        mSaveEditor = mPrefs.edit();
    }

    public SharedPreferences getSharePref() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_BHEX,
                    Context.MODE_PRIVATE);
        }
        return mPrefs;
    }

    public void cleanPrefs() {
        if (mPrefs == null) {
            mPrefs = mContext.getSharedPreferences(PREFERENCE_BHEX,
                    Context.MODE_PRIVATE);
        }
        // Uses its own editor, and commit removes every key in the file synchronously.
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.clear();
        mEditor.commit();
    }


    /**
     * 设置手机ID
     * @param str
     */
    public void setRecordImei(String str) {
        // commit writes to disk before returning, unlike apply.
        mSaveEditor.putString("RECORD_IMEI", str);
        mSaveEditor.commit();
    }

    public String getRecordImei() {
        return mPrefs.getString("RECORD_IMEI", "");
    }

    /**
     * 设置客服邮箱
     * @param str
     */
    public void setHelpEmail(String str) {
        mSaveEditor.putString("HELP_EMAIL", str);
        mSaveEditor.commit();
    }

    public String getHelpEmail() {
        return mPrefs.getString("HELP_EMAIL", "");
    }
}
