package com.quabenix.difficulty;

/**
 * The difficulty points at one position: each source's points, the dimension multiplier, the death
 * relief taken off, and the resulting total.
 */
public record DifficultyBreakdown(double time, double distance, double gear, double progression,
        double dimensionMultiplier, double relief, double total) {

    /** Everything zero, as when the mod is disabled. */
    public static final DifficultyBreakdown ZERO = new DifficultyBreakdown(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
}
