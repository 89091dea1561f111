/*
 * Tests DifficultyManager's advancement checks and death relief on a shared Fabric game, and tests
 * ProgressionState directly: the death cooldown, fading of old deaths, saving only when changed,
 * and loading a broken file. The ProgressionState cases build their own state and files in a
 * per-test temporary directory, apart from the game's world state.
 */
package com.quabenix.difficulty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quabenix.config.ConfigManager;
import com.quabenix.config.PwdConfig;

import host.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DifficultyManagerTest {

    private static final UUID PLAYER = UUID.randomUUID();

    @TempDir
    static Path gameDir;
    /**
     * A per-test directory, unlike the static game directory, so each state file starts out
     * absent.
     */
    @TempDir
    Path dir;
    static Launcher game;
    static MinecraftServer server;

    @BeforeAll
    static void boot() throws Exception {
        game = Launcher.boot("fabric", gameDir);
        server = game.server();
    }

    @Test
    void advancementsAreCheckedOnlyWithTheirPlayerOnline() {
        // The player is built but not placed in the player list, so it is not online yet.
        ServerPlayer offline = new ServerPlayer(server, server.overworld(), "Offline");
        offline.getAdvancements().award(server.getAdvancements().get(Identifier.withDefaultNamespace("end/root")));
        // Any run of 100 ticks crosses one check at a 100-tick interval, whatever the shared clock
        // reads.
        game.handle("tick 100");
        assertFalse(DifficultyManager.progression().hasAdvancement("minecraft:end/root"));
        // Joining makes the same player, who already holds the award, visible to the next check.
        server.getPlayerList().placeNewPlayer(offline);
        game.handle("tick 100");
        assertTrue(DifficultyManager.progression().hasAdvancement("minecraft:end/root"));
    }

    @Test
    void invalidAndUnknownAdvancementsAreWarnedOnce() {
        PwdConfig config = new PwdConfig();
        config.progression.advancements.put("Not An Id", 1.0);
        config.progression.advancements.put("minecraft:story/nowhere", 1.0);
        ConfigManager.setForTesting(config);
        game.handle("player Online 0 64 0");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // 300 ticks run three checks, yet each bad id must be warned about only once.
            game.handle("tick 300");
        } finally {
            System.setErr(err);
            ConfigManager.setForTesting(new PwdConfig());
        }
        // Splitting with limit -1 keeps trailing empty strings. The number of pieces less one is
        // then how many times the message appears, even if it ends the log.
        assertEquals(1, log.toString().split("'Not An Id' is not a valid advancement id", -1).length - 1);
        assertEquals(1, log.toString().split("'minecraft:story/nowhere' does not exist on this server", -1).length - 1);
    }

    @Test
    void reliefStartsAtTheConfiguredDeathAndIsCapped() {
        PwdConfig config = new PwdConfig();
        config.deathRelief.maxPoints = 1.5;
        game.handle("player Dying 3000 64 0");
        ServerPlayer player = (ServerPlayer) server.overworld().players().stream()
                .filter(p -> p.getScoreboardName().equals("Dying")).findFirst().orElseThrow();
        double[] relief = new double[3];
        // Each death is followed by 600 ticks, so the next one falls outside the cooldown and
        // counts.
        for (int death = 0; death < 3; death++) {
            game.handle("die Dying");
            relief[death] = DifficultyManager.reliefPoints(player, server, config);
            game.handle("tick 600");
        }
        // With the defaults, the first death gives nothing and the second gives 1.0. The third is
        // held to maxPoints, 1.5.
        assertEquals(0.0, relief[0]);
        assertEquals(1.0, relief[1]);
        assertEquals(1.5, relief[2]);
    }

    @Test
    void deathsWithinTheCooldownCountOnceAndOldOnesFade() {
        ProgressionState state = new ProgressionState();
        // The arguments are the game time, the 600-tick window in which deaths stay recent, and
        // the 100-tick cooldown. true means the death was counted.
        assertTrue(state.recordDeath(PLAYER, 1000, 600, 100));
        // This is 99 ticks after the last counted death, still inside the cooldown, so it is not
        // counted.
        assertFalse(state.recordDeath(PLAYER, 1099, 600, 100));
        // Exactly 100 ticks later the cooldown is over.
        assertTrue(state.recordDeath(PLAYER, 1100, 600, 100));
        // At 1700 the death at 1000 is 700 ticks old and has faded. The death at 1100 is exactly
        // 600 ticks old and still counts. The one at 1099 was never recorded.
        assertEquals(1, state.recentDeaths(PLAYER, 1700, 600));
    }

    @Test
    void stateIsSavedOnlyWhenChangedAndPrunedDeathsAreSaved() throws Exception {
        Path file = dir.resolve("state.json");
        ProgressionState state = new ProgressionState();
        // A new state has nothing to save, so no file appears.
        state.saveIfDirty(file);
        assertFalse(Files.exists(file));
        state.addBossKill("minecraft:wither");
        state.recordDeath(PLAYER, 0, 600, 0);
        state.saveIfDirty(file);
        Files.delete(file);
        // A boss that is already recorded returns false and leaves the state unchanged, so nothing
        // is written.
        assertFalse(state.addBossKill("minecraft:wither"));
        state.saveIfDirty(file);
        assertFalse(Files.exists(file));
        // Reading at 10000 prunes the old death, and that pruning marks the state changed. The
        // save then writes the player's deaths as an empty list.
        state.recentDeaths(PLAYER, 10000, 600);
        state.saveIfDirty(file);
        assertEquals(0, ProgressionState.load(file).recentDeaths(PLAYER, 10000, 600));
        assertTrue(Files.readString(file).contains("\"" + PLAYER + "\": []"));
        assertTrue(ProgressionState.load(file).hasBossKill("minecraft:wither"));
    }

    @Test
    void anUnreadableStateFileGivesAnEmptyState() throws Exception {
        Path file = dir.resolve("state.json");
        Files.writeString(file, "{ \"bossKills\": ");
        // A truncated file loads as an empty state instead of throwing.
        assertTrue(ProgressionState.load(file).bossKills().isEmpty());
    }
}
