/*
 * Describes a colour profile as min/target/max ranges for saturation and lightness, each between 0
 * and 1, plus three weights and an exclusive flag. Every instance starts with the full 0 to 1
 * range, a target of 0.5 and weights 0.24, 0.52 and 0.24. The static block then shapes each of the
 * six presets with one lightness helper and one saturation helper. normalizeWeights rescales the
 * weights in place.
 */
package com.ralrazo.utils.image.palette;

import android.support.annotation.FloatRange;

public final class Target {
    /**
     * Static initializers run in textual order, so this instance exists before the static block
     * below adjusts it in place.
     */
    public static final Target LIGHT_VIBRANT = new Target();
    public static final Target VIBRANT;
    public static final Target DARK_VIBRANT;
    public static final Target LIGHT_MUTED;
    public static final Target MUTED;
    public static final Target DARK_MUTED;
    /**
     * Index 0 is the minimum, 1 the target and 2 the maximum; lightnessTargets uses the same
     * layout.
     */
    final float[] saturationTargets;
    final float[] lightnessTargets;
    /**
     * Index 0 weights saturation, 1 lightness and 2 population, matching the three weight getters.
     */
    final float[] weights;
    boolean exclusive;

    Target() {
        this.saturationTargets = new float[3];
        this.lightnessTargets = new float[3];
        this.weights = new float[3];
        this.exclusive = true;
        setDefaultRange(this.saturationTargets);
        setDefaultRange(this.lightnessTargets);
        setDefaultWeights();
    }

    @FloatRange(from = 0.0D,to = 1.0D)
    public float getSaturationMin() {
        return this.saturationTargets[0];
    }

    @FloatRange(from = 0.0D,to = 1.0D)
    public float getSaturationTarget() {
        return this.saturationTargets[1];
    }

    @FloatRange(from = 0.0D,to = 1.0D)
    public float getSaturationMax() {
        return this.saturationTargets[2];
    }

    @FloatRange(from = 0.0D,to = 1.0D)
    public float getLightnessMin() {
        return this.lightnessTargets[0];
    }

    @FloatRange(from = 0.0D,to = 1.0D)
    public float getLightnessTarget() {
        return this.lightnessTargets[1];
    }

    @FloatRange(from = 0.0D,to = 1.0D)
    public float getLightnessMax() {
        return this.lightnessTargets[2];
    }

    public float getSaturationWeight() {
        return this.weights[0];
    }

    public float getLightnessWeight() {
        return this.weights[1];
    }

    public float getPopulationWeight() {
        return this.weights[2];
    }

    public boolean isExclusive() {
        return this.exclusive;
    }

    private static void setDefaultRange(float[] targets) {
        targets[0] = 0.0f;
        targets[1] = 0.5f;
        targets[2] = 1.0f;
    }

    private void setDefaultWeights() {
        this.weights[0] = 0.24f;
        this.weights[1] = 0.52f;
        this.weights[2] = 0.24f;
    }

    // Scales the positive weights so that they sum up to 1
    void normalizeWeights() {
        // Only positive weights are summed and divided, so zero or negative ones stay as they are.
        // The defaults already sum to 1 and come out unchanged, while weights 2, 1, 0 become about
        // 0.667, 0.333, 0.
        int length = this.weights.length;
        float total = 0.0f;

        int i;
        for(i = 0; i < length; ++i) {
            float weight = this.weights[i];
            if(weight > 0.0f) {
                total += weight;
            }
        }

        // A zero total, as when no weight is positive, leaves the array untouched instead of
        // dividing by zero.
        if(total != 0.0f) {
            length = this.weights.length;

            for(i = 0; i < length; ++i) {
                if(this.weights[i] > 0.0f) {
                    float[] weights = this.weights;
                    weights[i] /= total;
                }
            }
        }

    }

    /**
     * Leaves the minimum at its default 0, so dark targets accept lightness from 0 to 0.45, aiming
     * at 0.26.
     */
    private static void applyDarkLightness(Target target) {
        target.lightnessTargets[1] = 0.26f;
        target.lightnessTargets[2] = 0.45f;
    }

    private static void applyNormalLightness(Target target) {
        target.lightnessTargets[0] = 0.3f;
        target.lightnessTargets[1] = 0.5f;
        target.lightnessTargets[2] = 0.7f;
    }

    /**
     * Keeps the maximum at 1.0, giving a lightness range of 0.55 to 1.0 that aims at 0.74.
     */
    private static void applyLightLightness(Target target) {
        target.lightnessTargets[0] = 0.55f;
        target.lightnessTargets[1] = 0.74f;
    }

    /**
     * The maximum stays 1.0, so vibrant targets accept saturation from 0.35 up, ideally full.
     */
    private static void applyVibrantSaturation(Target target) {
        target.saturationTargets[0] = 0.35f;
        target.saturationTargets[1] = 1.0f;
    }

    /**
     * The minimum stays 0, so muted targets accept saturation from 0 to 0.4, with 0.3 as the goal.
     */
    private static void applyMutedSaturation(Target target) {
        target.saturationTargets[1] = 0.3f;
        target.saturationTargets[2] = 0.4f;
    }

    static {
        applyLightLightness(LIGHT_VIBRANT);
        applyVibrantSaturation(LIGHT_VIBRANT);
        VIBRANT = new Target();
        applyNormalLightness(VIBRANT);
        applyVibrantSaturation(VIBRANT);
        DARK_VIBRANT = new Target();
        applyDarkLightness(DARK_VIBRANT);
        applyVibrantSaturation(DARK_VIBRANT);
        LIGHT_MUTED = new Target();
        applyLightLightness(LIGHT_MUTED);
        applyMutedSaturation(LIGHT_MUTED);
        MUTED = new Target();
        applyNormalLightness(MUTED);
        applyMutedSaturation(MUTED);
        DARK_MUTED = new Target();
        applyDarkLightness(DARK_MUTED);
        applyMutedSaturation(DARK_MUTED);
    }

    public static final class Builder {
        private final Target target = new Target();

        public Builder() {
        }


    }
}
