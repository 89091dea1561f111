/*
 * Boots NeoForge once and runs the same shared listener and damage-hook checks as the Forge test.
 * It then reads a mob's difficulty through the platform's mobDifficulty accessor instead of a raw
 * storage key.
 */
package com.quabenix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Launcher;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NeoForgeLoaderTest {

    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void boot() throws Exception {
        game = Launcher.boot("neoforge", gameDir);
    }

    @Test
    void startsWithItsModBus() throws Exception {
        LoaderChecks.assertEveryListenerWired(game, gameDir);
    }

    @Test
    void scaledMobsHitPlayersHarder() {
        LoaderChecks.assertScaledMobsHitHarder(game);
    }

    @Test
    void keepsTheDifficultyInTheRegisteredAttachment() {
        int zombie = LoaderChecks.spawn(game, "spawn zombie -6000 64 0");
        // The expected value matches 6000 blocks east, since -6000 lies just as far from the
        // origin.
        assertEquals(1.1579, Pwd.platform().mobDifficulty(game.mob(zombie)), 0.0001);
    }
}
