/*
 * Wires a view so that a tap plays a named raw sound through the shared player, starts the
 * activity whose simple class name is given within the app's package, and applies a slide
 * animation whose direction depends on the forward flag. The static transitionForward flag is
 * shared with other code and set on every tap. Failures to find or start the target activity are
 * swallowed, so a bad name only plays the sound and doesn't navigate.
 */
package com.evlelor.learning.preschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.IOException;

@SuppressLint("Registered")
public class NavigationClickHelper extends AppCompatActivity {
    /**
     * Static and shared across all screens; each handled tap sets it to TRUE, whatever forward
     * was.
     */
    public static Boolean transitionForward;

    public static void bindNavigationClick(final Activity activity, View view, final String rawSound, final String targetClassSimpleName, final Boolean forward) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play sound from raw
                playSound(activity, rawSound);

                // Navigate to target activity by simple class name
                String fullName = activity.getApplicationContext().getPackageName() + "." + targetClassSimpleName;
                Object o = null;
                try {
                    // Builds an instance only to obtain its Class for the Intent; if the name
                    // doesn't resolve, o stays null and the next block's exception is swallowed,
                    // so no activity starts.
                    o = Class.forName(fullName).newInstance();
                } catch (Exception ignored) {
                }

                try {
                    Intent intent = new Intent(activity, o.getClass());
                    activity.startActivity(intent);
                } catch (Exception ignored) {
                }

                // Transition effects
                if (forward == Boolean.TRUE) {
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
                transitionForward = Boolean.TRUE;
            }

            private void playSound(Activity activity, String name) {
                Resources resources = activity.getResources();
                String resName = "com.evlelor.learning.preschool:raw/" + name;
                int resId = resources.getIdentifier(resName, null, null);

                MediaPlayer mp = SharedPlayer.getPlayer();
                AssetFileDescriptor afd = activity.getResources().openRawResourceFd(resId);
                if (afd == null) return;
                try {
                    // Stopping and resetting return the shared player to its idle state, which
                    // setDataSource requires, even when a previous sound is still playing.
                    mp.stop();
                    mp.reset();
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mp.prepare();
                    mp.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
