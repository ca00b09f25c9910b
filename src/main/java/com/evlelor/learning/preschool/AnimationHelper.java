package com.evlelor.learning.preschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.IOException;

/**
 * Holds only static helpers. The suppression silences lint about an Activity subclass not declared
 * in the manifest.
 */
@SuppressLint("Registered")
public class AnimationHelper extends AppCompatActivity {
    /**
     * Animates the view with the given animation.
     *
     * @param activity      The activity context.
     * @param view          The view to animate.
     * @param animationName The name of the animation (without package prefix).
     */
    public static void playAnimation(final Activity activity, final View view, String animationName) {
        // The id is looked up as the package_name_anim string plus animationName. An unknown name
        // gives id 0, and loadAnimation then throws Resources.NotFoundException.
        Animation animation = AnimationUtils.loadAnimation(activity, activity.getResources().getIdentifier(
                activity.getResources().getString(R.string.package_name_anim) + animationName, null, null));
        // Made visible first so views hidden in the layout appear as the animation starts.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
        // The listener is attached after startAnimation. The animation only begins on the next
        // frame, so onAnimationStart still fires.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Drops the finished animation so the view stops holding a reference to it.
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing
            }
        });
    }

    /**
     * Animates the view with the given animation; used for the bounce animations.
     *
     * @param activity      The activity context.
     * @param view          The view to animate.
     * @param animationName The name of the animation (without package prefix).
     */
    public static void playBounceAnimation(final Activity activity, final View view, String animationName) {
        // Same as playAnimation; only the animation name passed in differs.
        Animation animation = AnimationUtils.loadAnimation(activity, activity.getResources().getIdentifier(
                activity.getResources().getString(R.string.package_name_anim) + animationName, null, null));
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing
            }
        });
    }

    /**
     * Special case animation with sound.
     *
     * @param activity      The activity context.
     * @param view          The view to animate.
     * @param animationName The name of the animation (without package prefix).
     * @param soundName     The name of the sound file to play (without package prefix).
     */
    public static void playAnimationWithSound(final Activity activity, final View view, String animationName, final String soundName) {
        Animation animation = AnimationUtils.loadAnimation(activity, activity.getResources().getIdentifier(
                activity.getResources().getString(R.string.package_name_anim) + animationName, null, null));
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The sound starts 100 ms after the animation begins, not with its first frame.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        int resourceVoice = activity.getResources().getIdentifier(activity.getResources().getString(R.string.package_name_raw) + soundName, null, null);
                        // Uses the shared player, so this sound cuts off whatever it was playing
                        // before.
                        MediaPlayer resourcePlayer = SharedPlayer.getPlayer();
                        AssetFileDescriptor afd = activity.getResources().openRawResourceFd(resourceVoice);
                        // Nothing is played when no descriptor comes back.
                        if (afd == null) return;

                        try {
                            // Stop and reset return the shared player to idle so setDataSource is
                            // allowed whatever its previous state.
                            resourcePlayer.stop();
                            resourcePlayer.reset();
                            resourcePlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            // prepare() is synchronous and runs on the main thread. This is
                            // acceptable only for short raw sounds.
                            resourcePlayer.prepare();
                            resourcePlayer.start();
                            afd.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing
            }
        });
    }

    /**
     * Animates the view using the given animation and parameters with dampened oscillation.
     *
     * @param activity      The activity context.
     * @param view          The view to animate.
     * @param dampening     Dampening parameter to use with DampedCosineInterpolator.
     * @param frequency     Frequency parameter to use with DampedCosineInterpolator.
     * @param animationName The name of the animation (without package prefix).
     */
    public static void playDampedAnimation(final Activity activity, final View view, double dampening, double frequency, String animationName) {
        view.setVisibility(View.VISIBLE);
        // Here visibility is set before loading, unlike the other helpers. The outcome is the
        // same.
        Animation animation = AnimationUtils.loadAnimation(activity, activity.getResources().getIdentifier(
                activity.getResources().getString(R.string.package_name_anim) + animationName, null, null));
        // Replaces any interpolator from the XML, so the motion overshoots and settles as
        // DampedCosineInterpolator defines.
        animation.setInterpolator(new DampedCosineInterpolator(dampening, frequency));
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing
            }
        });
    }
}
