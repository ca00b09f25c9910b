/*
 * Returns the language code of the device-wide system locale, read from the system Resources
 * configuration rather than from any activity's own configuration, such as "ar" or "ja".
 */
package com.evlelor.learning.preschool;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;

@SuppressLint("Registered")
public class LanguageHelper extends AppCompatActivity {

    public static String getLanguage () {
        Configuration systemConfiguration = Resources.getSystem().getConfiguration();
        return systemConfiguration.locale.getLanguage();
    }
}
