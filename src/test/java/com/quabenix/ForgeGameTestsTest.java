/*
 * Boots Forge with its game tests switched on and runs them through the "gametests" command. It
 * checks that the mod's six scaling tests are registered and pass, both in a fresh world and after
 * a boss milestone has been reached.
 */
package com.quabenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Launcher;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ForgeGameTestsTest {

    @Test
    void registersAndPassesScalingGameTests(@TempDir Path gameDir) throws Exception {
        // The property is set before boot so the loader sees it when it starts.
        System.setProperty("forge.enableGameTest", "true");
        Launcher game = Launcher.boot("forge", gameDir);
        String run = game.handle("gametests");
        // The output is six PASS lines plus one summary line; the reduce keeps only that last
        // line.
        assertEquals(7, run.lines().count());
        assertEquals(6, run.lines().filter(line -> line.startsWith("PASS quabenix:scaling/")).count());
        assertEquals("6 passed, 0 failed", run.lines().reduce((first, second) -> second).orElseThrow());
        // A milestone the world has reached changes none of them.
        game.handle("kill " + LoaderChecks.spawn(game, "spawn wither 0 64 0"));
        assertTrue(game.handle("gametests").endsWith("6 passed, 0 failed\n"));
    }
}
