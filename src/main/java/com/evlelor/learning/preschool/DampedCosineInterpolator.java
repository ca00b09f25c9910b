/*
 * Maps animation progress t to 1 − e^(−t/damping)·cos(frequency·t): the output is 0 at t = 0, then
 * swings around 1 with shrinking amplitude.
 */
package com.evlelor.learning.preschool;

import android.view.animation.Interpolator;

class DampedCosineInterpolator implements Interpolator {

    private double damping;
    private double frequency;

    DampedCosineInterpolator(double damping, double frequency) {
        this.damping = damping;
        this.frequency = frequency;
    }

    public float getInterpolation(float input) {
        // A larger damping makes the envelope decay more slowly.
        double dampingPart = Math.pow(Math.E, -input / damping) * -1;
        double frequencyPart = Math.cos(frequency * input);
        return (float) (dampingPart * frequencyPart + 1);
    }
}
