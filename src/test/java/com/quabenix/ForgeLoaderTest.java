/*
 * Boots Forge once for the class and runs the shared listener and damage-hook checks. It then
 * reads a scaled mob's difficulty back from the entity's persistent data under the
 * quabenix:difficulty key.
 */
package com.quabenix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Launcher;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ForgeLoaderTest {

    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void boot() throws Exception {
        game = Launcher.boot("forge", gameDir);
    }

    @Test
    void startsAsFmlConstructsIt() throws Exception {
        LoaderChecks.assertEveryListenerWired(game, gameDir);
    }

    @Test
    void scaledMobsHitPlayersHarder() {
        LoaderChecks.assertScaledMobsHitHarder(game);
    }

    @Test
    void keepsTheDifficultyInPersistentData() {
        int zombie = LoaderChecks.spawn(game, "spawn zombie -6000 64 0");
        // -6000 lies as far from the origin as 6000, so the expected points match the Fabric test.
        // getDoubleOr gives 0 if the key was never written, which would fail the check.
        assertEquals(1.1579, game.mob(zombie).getPersistentData().getDoubleOr("quabenix:difficulty", 0), 0.0001);
    }
}
