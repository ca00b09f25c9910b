package com.evlelor.learning.preschool;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

@SuppressLint("Registered")
public class MoveAnimationHelper extends AppCompatActivity {

    /**
     * Move and shrink a view, then hide it.
     *
     * @param activity  The activity context.
     * @param view  The view to animate.
     */
    public static void playShrinkAndMove(final Activity activity, final View view) {
        // The package name is hard-coded here, unlike AnimationHelper's string-resource prefix, so
        // a package rename must update this string.
        Animation animation = AnimationUtils.loadAnimation(activity, activity.getResources().getIdentifier("com.evlelor.learning.preschool:anim/getting_smaller_and_move", null, null));
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden first, so clearing the animation doesn't flash the view back at full
                // size.
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing
            }
        });
    }

    /**
     * Move and shrink a view with the repeating animation, then hide it.
     *
     * @param activity  The activity context.
     * @param view  The view to animate.
     */
    public static void playShrinkAndMoveRepeat(final Activity activity, final View view) {
        Animation animation = AnimationUtils.loadAnimation(activity, activity.getResources().getIdentifier("com.evlelor.learning.preschool:anim/getting_smaller_and_move_repeat", null, null));
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onAnimationEnd fires only after the last repeat. With infinite repeats, the view
                // is never hidden.
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing
            }
        });
    }

    /**
     * Translates the view to the given (x, y) coordinates.
     *
     * @param view  The view to move.
     * @param x  The to translate x coordinate.
     * @param y  The to translate y coordinate.
     * @param duration  The duration in milliseconds for the animation to run.
     * @param repeat  Whether to loop the animation infinitely or not.
     * @param hide  Whether to hide the view after the animation finishes or not.
     */
    public static void playTranslation(final View view, float x, float y, long duration, boolean repeat, final boolean hide) {
        // After this, getX() and getY() return 0, so both animators start from translation 0, the
        // layout position. x and y are offsets: with left 100 and x 50, the view moves from 100 to
        // 150.
        view.setX(0);
        view.setY(0);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator xAnimation = ObjectAnimator.ofFloat(view, "translationX", view.getX(), x);
        ObjectAnimator yAnimation = ObjectAnimator.ofFloat(view, "translationY", view.getY(), y);

        if (repeat) {
            // With infinite repeats, xAnimation never ends, so hide is never applied.
            xAnimation.setRepeatCount(Animation.INFINITE);
            yAnimation.setRepeatCount(Animation.INFINITE);
        }

        animatorSet.playTogether(xAnimation, yAnimation);
        // Interpolator and duration set on the set override those of both child animators.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(duration);
        view.setVisibility(View.VISIBLE);
        animatorSet.start();
        // Only the x animator is watched. Both share one duration, so its end marks the end of the
        // move.
        xAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Nothing
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (hide) {
                    view.setVisibility(View.INVISIBLE);
                }

                view.clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel leaves the view visible even when hide is true.
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Nothing
            }
        });
    }
}
