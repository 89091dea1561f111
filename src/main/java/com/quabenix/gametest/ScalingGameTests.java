/*
 * Runs game tests that spawn zombies in a live server and check how the mod scales them. Each test
 * replaces the active config with a fresh one and turns off every difficulty source. Where a test
 * needs a known difficulty, it then re-enables only the distance source, tuned so the structure's
 * position yields an exact number of points. Assertions compare the stored difficulty, health and
 * damage against values derived from the same config multipliers, and the original config is put
 * back after each test.
 */
package com.quabenix.gametest;

import com.quabenix.Pwd;
import com.quabenix.config.ConfigManager;
import com.quabenix.config.PwdConfig;
import com.quabenix.difficulty.DifficultyBreakdown;
import com.quabenix.difficulty.DifficultyCalculator;
import com.quabenix.scaling.DamageScaling;
import com.quabenix.scaling.MobScaler;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraftforge.gametest.GameTest;
import net.minecraftforge.gametest.GameTestNamespace;
import net.minecraftforge.gametest.GameTestPrefix;

/**
 * End-to-end tests that spawn real mobs in a real server and check how strongly they scale.
 */
@GameTestNamespace("quabenix")
@GameTestPrefix("scaling")
public final class ScalingGameTests {

    /**
     * Vanilla zombie max health, the value an unscaled zombie must keep.
     */
    private static final double BASE_ZOMBIE_HEALTH = 20.0;
    /**
     * Absolute slack for double comparisons, so float health and damage values still match values
     * computed in double.
     */
    private static final double TOLERANCE = 0.001;

    private ScalingGameTests() {
    }

    @GameTest
    public static void noDifficultyLeavesMobsAlone(GameTestHelper helper) {
        // With every source disabled, the zombie must still receive a stored difficulty, which
        // must be exactly 0.0. storedDifficulty fails if nothing is stored.
        withConfig(helper, config -> {
            disableAllSources(config);

            Zombie zombie = helper.spawn(EntityTypes.ZOMBIE, new BlockPos(1, 2, 1));

            assertEquals(helper, "max health", BASE_ZOMBIE_HEALTH, zombie.getMaxHealth());
            assertEquals(helper, "stored difficulty", 0.0, storedDifficulty(helper, zombie));
        });
    }

    @GameTest
    public static void difficultyRaisesHealth(GameTestHelper helper) {
        withConfig(helper, config -> {
            disableAllSources(config);
            forceDistancePoints(helper, config, 2.0);

            Zombie zombie = helper.spawn(EntityTypes.ZOMBIE, new BlockPos(1, 2, 1));

            double expectedPoints = 2.0;
            // Health grows linearly with points. For example, if multiplierPerPoint were 0.1, 20 ×
            // (1 + 2 × 0.1) gives 24.
            double expectedHealth = BASE_ZOMBIE_HEALTH * (1.0 + expectedPoints * config.effects.health.multiplierPerPoint);

            assertEquals(helper, "stored difficulty", expectedPoints, storedDifficulty(helper, zombie));
            assertEquals(helper, "max health", expectedHealth, zombie.getMaxHealth());
            // Current health must match the new max, so the mob is spawned at full scaled health
            // rather than at its old 20.
            assertEquals(helper, "current health", expectedHealth, zombie.getHealth());
        });
    }

    @GameTest
    public static void mobMatchesTheCalculator(GameTestHelper helper) {
        withConfig(helper, config -> {
            disableAllSources(config);
            forceDistancePoints(helper, config, 1.5);

            BlockPos pos = new BlockPos(1, 2, 1);
            Zombie zombie = helper.spawn(EntityTypes.ZOMBIE, pos);

            // The calculator's total must be the value the mob was scaled with.
            DifficultyBreakdown breakdown = DifficultyCalculator.compute(helper.getLevel(), zombie.getX(), zombie.getY(), zombie.getZ());
            assertEquals(helper, "calculator total vs stored", breakdown.total(), storedDifficulty(helper, zombie));
        });
    }

    @GameTest
    public static void scalingIsNotAppliedTwice(GameTestHelper helper) {
        withConfig(helper, config -> {
            disableAllSources(config);
            forceDistancePoints(helper, config, 2.0);

            // Reloading the mob (chunk unload and reload) must not stack the bonus again.
            Zombie zombie = helper.spawn(EntityTypes.ZOMBIE, new BlockPos(1, 2, 1));
            double healthAfterSpawn = zombie.getMaxHealth();

            // Runs the load handler again on an already scaled mob, as a non-disk load with no
            // spawn reason, to act as a second pass.
            MobScaler.onEntityLoad(zombie, helper.getLevel(), false, null);

            assertEquals(helper, "max health after a second pass", healthAfterSpawn, zombie.getMaxHealth());
        });
    }

    @GameTest
    public static void scaledMobsDealMoreDamage(GameTestHelper helper) {
        withConfig(helper, config -> {
            disableAllSources(config);
            forceDistancePoints(helper, config, 2.0);

            Zombie zombie = helper.spawn(EntityTypes.ZOMBIE, new BlockPos(1, 2, 1));
            float raw = 10f;
            // The true argument makes the victim a player, which is the case the damage multiplier
            // is expected to apply to.
            float scaled = DamageScaling.scale(raw, helper.getLevel().damageSources().mobAttack(zombie), true);

            double expected = raw * (1.0 + 2.0 * config.effects.damage.multiplierPerPoint);
            assertEquals(helper, "damage dealt to a player", expected, scaled);
        });
    }

    @GameTest
    public static void excludedMobsAreNotScaled(GameTestHelper helper) {
        withConfig(helper, config -> {
            disableAllSources(config);
            forceDistancePoints(helper, config, 2.0);
            // Exclusion is by entity registry id, so the zombie must keep its base health even
            // though the distance source gives 2 points.
            config.mobs.exclude.add("minecraft:zombie");

            Zombie zombie = helper.spawn(EntityTypes.ZOMBIE, new BlockPos(1, 2, 1));

            assertEquals(helper, "max health", BASE_ZOMBIE_HEALTH, zombie.getMaxHealth());
        });
    }

    /** Swaps in a config for the duration of a test body and always puts the original back. */
    private static void withConfig(GameTestHelper helper, Consumer<PwdConfig> body) {
        // The original is captured before anything changes, so the finally block can restore it
        // even when the body throws an assertion.
        PwdConfig original = ConfigManager.get();
        try {
            PwdConfig config = new PwdConfig();
            ConfigManager.setForTesting(config);
            body.accept(config);
            // Success is reported only when the body finished without throwing.
            helper.succeed();
        } finally {
            ConfigManager.setForTesting(original);
        }
    }

    private static void disableAllSources(PwdConfig config) {
        config.time.enabled = false;
        config.distance.enabled = false;
        config.gear.enabled = false;
        config.progression.enabled = false;
        config.deathRelief.enabled = false;
        // Dimension multipliers are cleared as well, so the dimension a test runs in cannot scale
        // the forced points.
        config.dimensionMultipliers.clear();
    }

    /**
     * Makes the distance source produce a known number of points at the test structure's position.
     */
    private static void forceDistancePoints(GameTestHelper helper, PwdConfig config, double points) {
        // Converts the spawn position, relative to the test structure, into world coordinates,
        // because the distance source measures from the world origin.
        BlockPos origin = helper.absolutePos(new BlockPos(1, 2, 1));
        double distance = Math.hypot(origin.getX(), origin.getZ());
        // A structure placed at world X 0, Z 0 gives a distance of 0, which never passes the
        // one-block threshold, so the test fails with an explanation instead.
        if (distance <= 1.0) {
            throw helper.assertionException(Component.literal(
                    "test structure sits on the world origin, so the distance source cannot be used to force a difficulty here"));
        }

        config.distance.enabled = true;
        // With maxDistance 1, any position more than one block from the origin reaches the full maxPoints.
        config.distance.safeRadius = 0;
        config.distance.maxDistance = 1;
        config.distance.maxPoints = points;
        config.distance.netherCoordinateScale = 1.0;
    }

    private static double storedDifficulty(GameTestHelper helper, Zombie zombie) {
        // Reads through the platform, the same path the scaler uses when it stores the value.
        Double stored = Pwd.platform().mobDifficulty(zombie);
        if (stored == null) {
            throw helper.assertionException(Component.literal("the mob was never given a difficulty value"));
        }
        return stored;
    }

    private static void assertEquals(GameTestHelper helper, String what, double expected, double actual) {
        if (Math.abs(expected - actual) > TOLERANCE) {
            // Locale.ROOT keeps the decimal separator a period whatever the server's default
            // locale.
            throw helper.assertionException(Component.literal(
                    String.format(java.util.Locale.ROOT, "%s: expected %.3f but was %.3f", what, expected, actual)));
        }
    }
}
