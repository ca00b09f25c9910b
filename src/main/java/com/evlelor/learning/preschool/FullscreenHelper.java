/*
 * Hides the status bar of a given activity by adding the fullscreen flag to its window, through
 * one static call that needs no instance.
 */
package com.evlelor.learning.preschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

@SuppressLint("Registered")
public class FullscreenHelper extends AppCompatActivity {
    public static void enableFullscreen (Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
