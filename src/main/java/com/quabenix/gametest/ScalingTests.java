/*
 * Runs in-world game tests that spawn a mob under a freshly built config and check that its
 * health, stored difficulty and damage follow the configured difficulty. Each test wraps its body
 * in withConfig, which installs a new PwdConfig through ConfigManager and puts the previous one
 * back afterwards. Inside, disableAllSources turns the difficulty sources off, and
 * forceDistancePoints then re-enables only the distance source to pin difficulty at a chosen
 * value. Results are read back with storedDifficulty and compared by assertEquals, which throws
 * class_4512 on any mismatch beyond TOLERANCE.
 */
package com.quabenix.gametest;

import com.quabenix.Pwd;
import com.quabenix.config.ConfigManager;
import com.quabenix.config.PwdConfig;
import com.quabenix.difficulty.DifficultyBreakdown;
import com.quabenix.difficulty.DifficultyCalculator;
import com.quabenix.scaling.DamageScaling;
import com.quabenix.scaling.MobScaler;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_4512;
import net.minecraft.class_4516;

/**
 * In-world checks that spawned mobs are scaled according to the configured difficulty.
 */
public final class ScalingTests {

    /**
     * Value an unscaled mob must report, and the base of every scaled expectation, which is 20 ×
     * (1 + points × multiplierPerPoint).
     */
    private static final double BASE_ZOMBIE_HEALTH = 20.0;
    /**
     * This is an absolute tolerance, so it also absorbs float rounding when a float result such as
     * the scaled damage is compared as a double.
     */
    private static final double TOLERANCE = 0.001;

    /**
     * The class holds only static test methods, so it is never instantiated.
     */
    private ScalingTests() {
    }

    /** A save that is not generating difficulty at all leaves every mob exactly as vanilla made it. */
    public static void noDifficultyLeavesMobsAlone(class_4516 helper) {
        withConfig(helper, config -> {
            disableAllSources(config);

            class_1642 zombie = helper.method_35964(class_1299.field_6051, new class_2338(1, 2, 1));

            assertEquals(helper, "max health", BASE_ZOMBIE_HEALTH, zombie.method_6063());
            // With every source off, the mob must still carry a stored value of exactly zero,
            // because storedDifficulty treats a missing value as a failure.
            assertEquals(helper, "stored difficulty", 0.0, storedDifficulty(helper, zombie));
        });
    }

    /** Raising difficulty raises a freshly spawned mob's health both on the stat and on the bar. */
    public static void difficultyRaisesHealth(class_4516 helper) {
        withConfig(helper, config -> {
            disableAllSources(config);

            double expectedPoints = 2.0;
            forceDistancePoints(helper, config, expectedPoints);

            class_1642 zombie = helper.method_35964(class_1299.field_6051, new class_2338(1, 2, 1));
            // Example: with 2.0 points and a multiplierPerPoint of 0.25, this is 20 × 1.5 = 30.
            double expectedHealth =
                BASE_ZOMBIE_HEALTH * (1.0 + expectedPoints * config.effects.health.multiplierPerPoint);

            assertEquals(helper, "stored difficulty", expectedPoints, storedDifficulty(helper, zombie));
            assertEquals(helper, "max health", expectedHealth, zombie.method_6063());
            // Checking the current value as well as the maximum catches a mob whose maximum was
            // raised while its current value stayed at the old base.
            assertEquals(helper, "current health", expectedHealth, zombie.method_6032());
        });
    }

    /** The mob is scaled by exactly what the calculator reports - no drift anywhere in the chain. */
    public static void mobMatchesTheCalculator(class_4516 helper) {
        withConfig(helper, config -> {
            disableAllSources(config);
            // A fractional value is used so that any rounding step between the calculator and the
            // stored value shows up as a mismatch.
            forceDistancePoints(helper, config, 1.5);

            class_2338 pos = new class_2338(1, 2, 1);
            class_1642 zombie = helper.method_35964(class_1299.field_6051, pos);

            // The calculator is run at the mob's own coordinates, so it sees the same position the
            // spawn used.
            DifficultyBreakdown breakdown = DifficultyCalculator.compute(
                helper.method_35943(),
                zombie.method_23317(),
                zombie.method_23318(),
                zombie.method_23321()
            );

            assertEquals(
                helper,
                "calculator total vs stored",
                breakdown.total(),
                storedDifficulty(helper, zombie)
            );
        });
    }

    /** A mob that has already been scaled is not scaled again. */
    public static void scalingIsNotAppliedTwice(class_4516 helper) {
        withConfig(helper, config -> {
            disableAllSources(config);
            forceDistancePoints(helper, config, 2.0);

            class_1642 zombie = helper.method_35964(class_1299.field_6051, new class_2338(1, 2, 1));
            // Recorded before the second pass, so any further multiplication would show as a
            // larger value.
            double healthAfterSpawn = zombie.method_6063();

            // Run the load handler a second time on the already scaled mob.
            MobScaler.onEntityLoad(zombie, helper.method_35943(), false, null);

            assertEquals(helper, "max health after a second pass", healthAfterSpawn, zombie.method_6063());
        });
    }

    /** A scaled mob hits the player harder. */
    public static void scaledMobsDealMoreDamage(class_4516 helper) {
        withConfig(helper, config -> {
            disableAllSources(config);
            forceDistancePoints(helper, config, 2.0);

            class_1642 zombie = helper.method_35964(class_1299.field_6051, new class_2338(1, 2, 1));
            float raw = 10.0f;
            float scaled = DamageScaling.scale(
                raw,
                helper.method_35943().method_48963().method_48812(zombie),
                true
            );

            // With a raw value of 10 and 2 points, this is 10 × (1 + 2 × multiplierPerPoint); the
            // float result is widened to double for the comparison.
            double expected = raw * (1.0 + 2.0 * config.effects.damage.multiplierPerPoint);
            assertEquals(helper, "damage dealt to a player", expected, scaled);
        });
    }

    /** A config entry can switch a whole mob's scaling off. */
    public static void excludedMobsAreNotScaled(class_4516 helper) {
        withConfig(helper, config -> {
            disableAllSources(config);
            forceDistancePoints(helper, config, 2.0);
            // The exclusion is added after distance is forced, so this entry is the only thing
            // that can keep the mob at base health.
            config.mobs.exclude.add("minecraft:zombie");

            class_1642 zombie = helper.method_35964(class_1299.field_6051, new class_2338(1, 2, 1));

            assertEquals(helper, "max health", BASE_ZOMBIE_HEALTH, zombie.method_6063());
        });
    }

    /** A mob spawned by a spawner is left vanilla when that spawn reason is ignored. */
    public static void ignoredSpawnReasonsAreRespected(class_4516 helper) {
        withConfig(helper, config -> {
            disableAllSources(config);
            forceDistancePoints(helper, config, 2.0);
            config.mobs.ignoredSpawnReasons.add("SPAWNER");

            double scaledHealth =
                BASE_ZOMBIE_HEALTH * (1.0 + 2.0 * config.effects.health.multiplierPerPoint);

            // Both mobs share one config and position, so the spawn reason is the only difference
            // between the vanilla case and the scaled case.
            assertEquals(
                helper,
                "spawner mob is left vanilla",
                BASE_ZOMBIE_HEALTH,
                spawnWithReason(helper, class_3730.field_16469).method_6063()
            );
            assertEquals(
                helper,
                "naturally spawned mob is still scaled",
                scaledHealth,
                spawnWithReason(helper, class_3730.field_16459).method_6063()
            );
        });
    }

    private static class_1642 spawnWithReason(class_4516 helper, class_3730 reason) {
        class_3218 level = helper.method_35943();
        class_2338 pos = helper.method_36052(new class_2338(1, 2, 1));
        class_1642 zombie = class_1299.field_6051.method_47821(level, pos, reason);
        // A null spawn result becomes a test failure instead of a NullPointerException in the
        // caller.
        if (zombie == null) {
            throw new class_4512("could not spawn a zombie");
        }
        return zombie;
    }

    /**
     * Run a test against its own config so one test can never influence another, then put the save's own
     * config back.
     */
    private static void withConfig(class_4516 helper, Consumer<PwdConfig> body) {
        // Saved before anything else, so the finally block can restore it even if creating or
        // installing the test config throws.
        PwdConfig original = ConfigManager.get();
        try {
            PwdConfig config = new PwdConfig();
            ConfigManager.setForTesting(config);
            body.accept(config);
            // Reached only when the body returns without throwing; a failed assertion skips it and
            // goes straight to the restore.
            helper.method_36036();
        } finally {
            // Restoring in finally keeps a failing test's config from leaking into later tests.
            ConfigManager.setForTesting(original);
        }
    }

    private static void disableAllSources(PwdConfig config) {
        config.time.enabled = false;
        config.distance.enabled = false;
        config.gear.enabled = false;
        config.deathRelief.enabled = false;
        // Cleared along with the sources, so the stored difficulty comes only from what a test
        // enables afterwards.
        config.dimensionMultipliers.clear();
    }

    /** Turn distance into whatever difficulty a test needs. */
    private static void forceDistancePoints(class_4516 helper, PwdConfig config, double points) {
        class_2338 origin = helper.method_36052(new class_2338(1, 2, 1));
        // Uses the same converted position that spawnWithReason spawns at, measuring its distance
        // from the origin over the two coordinates passed to Math.hypot.
        double distance = Math.hypot(origin.method_10263(), origin.method_10260());
        // At 1.0 or less, the position would not lie beyond maxDistance, so the forced value could
        // not be relied on.
        if (distance <= 1.0) {
            throw new class_4512(
                "test structure sits on the world origin, so the distance source cannot be used to force a difficulty here"
            );
        }
        config.distance.enabled = true;
        // With safeRadius 0 and maxDistance 1.0, any position farther than 1.0 from the origin is
        // past the whole range, and the tests expect that to yield exactly maxPoints.
        config.distance.safeRadius = 0.0;
        config.distance.maxDistance = 1.0;
        config.distance.maxPoints = points;
        // Use raw coordinates in the Nether as well.
        config.distance.netherCoordinateScale = 1.0;
    }

    private static double storedDifficulty(class_4516 helper, class_1642 zombie) {
        Double stored = Pwd.platform().mobDifficulty(zombie);
        // Null means no value was ever attached to the mob; this is reported as a failure rather
        // than read as zero, so a skipped scaling step cannot pass as "no difficulty".
        if (stored == null) {
            throw new class_4512("the mob was never given a difficulty value");
        }
        return stored;
    }

    private static void assertEquals(class_4516 helper, String what, double expected, double actual) {
        // Example: expected 30.0 against 30.0004 passes, while 30.002 fails; Locale.ROOT keeps the
        // decimal separator in the message a point.
        if (Math.abs(expected - actual) > TOLERANCE) {
            throw new class_4512(
                String.format(Locale.ROOT, "%s: expected %.3f but was %.3f", what, expected, actual)
            );
        }
    }
}
