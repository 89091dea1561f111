package com.quabenix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quabenix.difficulty.DifficultyManager;

import host.Launcher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

/** What every loader's start must wire, played through the stand-in host. */
final class LoaderChecks {

    private LoaderChecks() {
    }

    /** The number a spawn or load line printed for its mob. */
    static int spawn(Launcher game, String line) {
        String printed = game.handle(line);
        return Integer.parseInt(printed.substring("mob ".length(), printed.indexOf(':')));
    }

    /**
     * One of each thing the listeners answer: a join, a command, a respawn, a tick, a death, the
     * stop that saves the state and the start that loads it.
     */
    static void assertEveryListenerWired(Launcher game, Path gameDir) throws IOException {
        assertTrue(Files.exists(gameDir.resolve("config/progressive_world_difficulty.json5")));
        game.handle("player Wired 0 64 6000");
        assertTrue(game.handle("spawn zombie 0 64 6000").contains("health 33.89/33.89"));
        assertTrue(game.handle("/pwd").contains("distance 1.16"));
        game.handle("die Wired");
        game.handle("tick 700");
        assertTrue(game.handle("die Wired").contains("[Wired] Mobs will spawn weaker for a while."));
        game.handle("advancement Wired minecraft:story/mine_diamond");
        assertTrue(game.handle("tick 100").contains("[Wired] The world grows more dangerous: [minecraft:story/mine_diamond]"));
        int wither = spawn(game, "spawn wither 0 64 0");
        assertTrue(game.handle("kill " + wither).contains("[Wired] The world grows more dangerous: Wither has fallen"));

        game.server().stopServer();
        Path state = gameDir.resolve("world/data/progressive_world_difficulty.json");
        assertTrue(Files.readString(state).contains("minecraft:wither"));
        Files.delete(state);
        new MinecraftServer(gameDir.resolve("world")).start();
        assertFalse(DifficultyManager.progression().hasBossKill("minecraft:wither"));
    }

    /** The loader's damage hook: a zombie at 6000 64 0 hits 3 as 4.04, a cow as 3. */
    static void assertScaledMobsHitHarder(Launcher game) {
        game.handle("player Hit 6000 64 0");
        int zombie = spawn(game, "spawn zombie 6000 64 0");
        int cow = spawn(game, "spawn cow 6000 64 0");
        assertTrue(game.handle("hit " + zombie + " Hit 3").startsWith("Hit took 4.04 damage"));
        assertTrue(game.handle("hit " + cow + " Hit 3").startsWith("Hit took 3.00 damage"));
    }
}
