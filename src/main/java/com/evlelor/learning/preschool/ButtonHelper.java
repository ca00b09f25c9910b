/*
 * Gives a view press feedback. bindClickSound installs a touch listener: on ACTION_DOWN it plays
 * the named raw sound through SoundUtils and tints the background, and on ACTION_UP or
 * ACTION_CANCEL it clears the tint. blackout hands the view to MainActivity.buttonEffect.
 */
package com.evlelor.learning.preschool;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

/**
 * Holds only static helpers. Both work through a touch listener, so a click listener set on the
 * same view before or after still fires.
 */
public class ButtonHelper {

    /**
     * Tints the view's background while it is pressed.
     */
    public static void blackout(View view) {
        MainActivity.buttonEffect(view);
    }

    /**
     * Plays rawName from the raw resources when the view is pressed, and tints its background
     * while it is pressed.
     */
    public static void bindClickSound(final Activity activity, View view, final String rawName) {
        // A view keeps only one touch listener, so this replaces any that was set on it earlier.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        SoundUtils.playRawSound(activity, rawName);
                        // The view must have a background, because the filter is set on that
                        // drawable.
                        v.getBackground().setColorFilter(0xe0006400, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    // CANCEL is handled like UP, so a press taken away by a parent still loses its
                    // tint.
                    case MotionEvent.ACTION_CANCEL: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                // Unconsumed, so the view's click listener still fires.
                return false;
            }
        });
    }
}
