/*
 * Tests DifficultyCalculator.compute on a Fabric world that holds three players with set gear and
 * deaths, checking each source of points in the returned DifficultyBreakdown. The helper installs
 * the given config globally before each compute, so every call sees exactly the config its test
 * built. The tests in this class share one game clock, which matters for the time test.
 */
package com.quabenix.difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quabenix.config.ConfigManager;
import com.quabenix.config.PwdConfig;

import host.Launcher;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DifficultyCalculatorTest {

    @TempDir
    static Path gameDir;
    static Launcher game;
    static ServerLevel overworld;

    /** Weak is nearest to 6000 64 0 with gear 0.20 and one death; Strong has gear 0.77. */
    @BeforeAll
    static void boot() throws Exception {
        // Weak stands 10 blocks from the sample point and Strong 50 blocks from it. Builder is in
        // creative at -6000, where no other player stands.
        game = Launcher.boot("fabric", gameDir);
        overworld = game.server().overworld();
        game.handle("player Weak 6000 64 10");
        game.handle("gear Weak 10 0 0 0");
        game.handle("die Weak");
        game.handle("player Strong 6000 64 -50");
        game.handle("gear Strong 20 8 6 3");
        game.handle("player Builder -6000 64 0 creative");
        game.handle("gear Builder 20 8 6 3");
    }

    private static DifficultyBreakdown at(PwdConfig config, ServerLevel level, double x, double z) {
        ConfigManager.setForTesting(config);
        // y is fixed at 64; only x and z vary between calls.
        return DifficultyCalculator.compute(level, x, 64, z);
    }

    private static PwdConfig reliefOnFirstDeath(String selection) {
        PwdConfig config = new PwdConfig();
        config.deathRelief.deathsBeforeRelief = 1;
        config.gear.playerSelection = selection;
        return config;
    }

    @Test
    void timeCountsOnlyAfterTheGraceDays() {
        PwdConfig config = new PwdConfig();
        config.time.graceDays = 0.01;
        config.time.pointsPerDay = 1.0;
        // Moves the clock to game time 240, which is 0.01 of a 24000-tick day and exactly the
        // grace. This assumes nothing earlier in the class ran the clock past 240.
        game.handle("tick " + (240 - overworld.getGameTime()));
        assertEquals(0.0, at(config, overworld, 0, 0).time());
        game.handle("tick 240");
        // After 240 more ticks the world is 0.02 days old, and 0.02 less the 0.01 grace at 1 point
        // a day leaves 0.01.
        assertEquals(0.01, at(config, overworld, 0, 0).time(), 1e-9);
    }

    @Test
    void netherCoordinatesAreScaledUpThere() {
        PwdConfig config = new PwdConfig();
        // In the Nether 1000 blocks count as 8000. The expected values fit (d − 500) / 4750: d =
        // 8000 gives 1.5789, and d = 1000 in the unscaled End gives 0.1053.
        assertEquals(1.5789, at(config, game.server().getLevel(Level.NETHER), 1000, 0).distance(), 0.0001);
        assertEquals(0.1053, at(config, game.server().getLevel(Level.END), 1000, 0).distance(), 0.0001);
    }

    @Test
    void gearAndReliefFollowThePlayerSelection() {
        DifficultyBreakdown nearest = at(reliefOnFirstDeath("NEAREST"), overworld, 6000, 0);
        assertEquals(0.20, nearest.gear(), 1e-9);
        // With deathsBeforeRelief at 1, Weak's single death gives 1.0 of relief. Strong has no
        // deaths, so STRONGEST gives none.
        assertEquals(1.0, nearest.relief());
        DifficultyBreakdown strongest = at(reliefOnFirstDeath("STRONGEST"), overworld, 6000, 0);
        assertEquals(0.77, strongest.gear(), 1e-9);
        assertEquals(0.0, strongest.relief());
        DifficultyBreakdown average = at(reliefOnFirstDeath("AVERAGE"), overworld, 6000, 0);
        // AVERAGE averages both sources over the two survival players: gear (0.20 + 0.77) / 2 =
        // 0.485 and relief (1.0 + 0) / 2 = 0.5.
        assertEquals(0.485, average.gear(), 1e-9);
        assertEquals(0.5, average.relief());
    }

    @Test
    void creativeAndSpectatorPlayersAreSkippedWhenConfigured() {
        PwdConfig config = new PwdConfig();
        // Builder, in creative, is the only player near -6000, so by default no player counts and
        // gear is 0. With the option turned off, Builder's 0.77 counts.
        assertEquals(0.0, at(config, overworld, -6000, 0).gear());
        config.gear.ignoreCreativeAndSpectator = false;
        assertEquals(0.77, at(config, overworld, -6000, 0).gear(), 1e-9);
    }

    @Test
    void theCapComesBeforeTheRelief() {
        PwdConfig config = reliefOnFirstDeath("NEAREST");
        config.maxTotalDifficultyPoints = 1.0;
        // Near 6000 the sum is at least 1.1579 distance plus 0.20 gear. Capped to 1.0 and then
        // reduced by 1.0 of relief, it comes to 0. Taking relief first would leave at least
        // 0.3579.
        assertEquals(0.0, at(config, overworld, 6000, 0).total());
    }

    @Test
    void unlistedDimensionsCountOnceAndNegativeOnesNothing() {
        PwdConfig config = new PwdConfig();
        ServerLevel end = game.server().getLevel(Level.END);
        config.dimensionMultipliers.clear();
        // With the map empty, the End falls back to a multiplier of 1.
        assertEquals(1.0, DifficultyCalculator.dimensionMultiplier(end, config));
        config.dimensionMultipliers.put("minecraft:the_end", -2.0);
        // A negative multiplier gives a total of 0, never a negative total.
        assertEquals(0.0, at(config, end, 6000, 0).total());
    }
}
