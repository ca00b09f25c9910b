/*
 * Static helpers that read and write flags and integers in the app's default shared preferences,
 * keyed by the caller's strings. Reads fall back to false or 0 when a key was never written, and
 * writes use apply, so they are queued asynchronously rather than committed before returning.
 */
package com.evlelor.learning.preschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

@SuppressLint("Registered")
public class PreferenceHelper extends AppCompatActivity {
    public static Boolean getBooleanPref(Activity activity, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getBoolean(key, false);
    }

    public static int getIntPref(Activity activity, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getInt(key, 0);
    }

    /**
     * Stores false rather than removing the key; getBooleanPref returns false either way.
     */
    public static void clearBooleanPref(Activity activity, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putBoolean(key, false).apply();
    }

    public static void setBooleanPref(Activity activity, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putBoolean(key, true).apply();
    }

    public static void setIntPref(Activity activity, String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putInt(key, value).apply();
    }
}
