/*
 * Plays the mod's loader-neutral behaviour on a NeoForge game booted once: the config file, /pwd
 * and its alias, mob scaling on join, boss and advancement milestones, death relief, and saving
 * and loading the world state. Commands go through game.handle, which returns what was printed,
 * and each line sent to a player is prefixed with that player's name in brackets. All tests share
 * one game and one clock, and they rely on freshConfigAndState to reset the config and the
 * progression between them.
 */
package com.quabenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quabenix.config.ConfigManager;
import com.quabenix.config.PwdConfig;
import com.quabenix.difficulty.DifficultyManager;

import host.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The loader-neutral jobs, played on NeoForge; each test starts from the default config and an empty world state. */
class GameplayTest {

    /**
     * At 6000 blocks the 1.1579 distance points give health 1 + 1.1579 × 0.6 ≈ 1.69 and damage 1 +
     * 1.1579 × 0.3 ≈ 1.35.
     */
    private static final String PWD_AT_6000 = """
            Difficulty here: 1.16 / 10.00 points
              time 0.00  distance 1.16  gear 0.00  progression 0.00
              dimension multiplier x1.00
            Mobs spawning here: 1.69x health, 1.35x damage""";

    @TempDir
    static Path gameDir;
    static Launcher game;
    static Path config;
    static Path state;

    @BeforeAll
    static void boot() throws Exception {
        game = Launcher.boot("neoforge", gameDir);
        config = gameDir.resolve("config/progressive_world_difficulty.json5");
        state = gameDir.resolve("world/data/progressive_world_difficulty.json");
    }

    @BeforeEach
    void freshConfigAndState() throws Exception {
        // Files.delete, unlike deleteIfExists, needs the config to exist, which the boot ensures;
        // load then writes the default file again.
        Files.delete(config);
        ConfigManager.load();
        // Removing the state file before the start makes the server begin with no boss kills,
        // advancements or deaths.
        Files.deleteIfExists(state);
        game.server().start();
    }

    @Test
    void configIsWrittenThenReadWithCommentsAndClamped() throws Exception {
        assertTrue(Files.readString(config).contains("\"maxTotalDifficultyPoints\": 10.0,"));
        Files.writeString(config, "{ /* cap */ \"maxTotalDifficultyPoints\": -5, // none\n"
                + "\"gear\": { \"playerSelection\": \" average \" } }");
        game.handle("console");
        game.handle("/pwd reload");
        // -5 is clamped up to 0.0, and the clamped, normalised values are written back over the
        // hand-written file.
        assertEquals(0.0, ConfigManager.get().maxTotalDifficultyPoints);
        assertTrue(Files.readString(config).contains("\"maxTotalDifficultyPoints\": 0.0,"));
        assertTrue(Files.readString(config).contains("\"playerSelection\": \"AVERAGE\","));
    }

    @Test
    void pwdAnswersWhereTheSourceStands() {
        game.handle("player Here 6000 64 0");
        // Every output line carries the [Here] prefix; removing it leaves the plain report. /pwd
        // with no argument reports the same as /pwd here.
        assertEquals(PWD_AT_6000 + "\n", game.handle("/pwd").replace("[Here] ", ""));
        assertEquals(PWD_AT_6000 + "\n", game.handle("/pwd here").replace("[Here] ", ""));
        game.handle("player Here 1000 64 0 the_nether");
        String nether = game.handle("/pwd");
        // 1000 Nether blocks count as 8000 for distance (1.58), and the Nether has its own
        // multiplier of 1.25.
        assertTrue(nether.contains("distance 1.58") && nether.contains("dimension multiplier x1.25"));
        PwdConfig off = new PwdConfig();
        off.enabled = false;
        // This disabled config lasts only until the next test's freshConfigAndState reloads the
        // file.
        ConfigManager.setForTesting(off);
        assertEquals("[Here] Progressive World Difficulty is disabled in the config.\n", game.handle("/pwd"));
    }

    @Test
    void milestonesListEachBossAndAdvancement() {
        game.handle("player Boss 0 64 -6000");
        game.handle("kill " + LoaderChecks.spawn(game, "spawn warden 0 64 -6000"));
        String milestones = game.handle("/pwd milestones");
        // Bosses are listed before advancements, and the list ends with the elytra. Only the
        // killed warden is ticked, and its 0.60 is the whole total.
        assertTrue(milestones.startsWith("[Boss] Milestones (0.60 / 6.00 points)\n  [ ] minecraft:ender_dragon (+1.00)\n"
                + "  [ ] minecraft:wither (+0.90)\n  [x] minecraft:warden (+0.60)\n"));
        assertTrue(milestones.endsWith("  [ ] minecraft:end/elytra (+0.30)\n"));
    }

    @Test
    void reloadIsForOperatorsOnly() throws Exception {
        Files.writeString(config, "{ \"maxTotalDifficultyPoints\": 3 }");
        game.handle("player Guest -6000 64 0");
        // A non-operator cannot reach the reload branch, so the file's cap of 3 is not applied.
        assertEquals("[Guest] Unknown or incomplete command: pwd reload\n", game.handle("/pwd reload"));
        assertEquals(10.0, ConfigManager.get().maxTotalDifficultyPoints);
        // Re-adding the same player with op grants the permission, and the same file is then
        // applied.
        game.handle("player Guest -6000 64 0 op");
        assertTrue(game.handle("/pwd reload").startsWith("[Guest] Reloaded config."));
        assertEquals(3.0, ConfigManager.get().maxTotalDifficultyPoints);
        // A missing comma makes the file unreadable, and the reload reports that it fell back to
        // the defaults.
        Files.writeString(config, "{ \"maxTotalDifficultyPoints\": 3 \"enabled\": true }");
        assertTrue(game.handle("/pwd reload").startsWith("[Guest] Could not read the config - using defaults"));
    }

    @Test
    void aliasRedirectsToPwd() {
        game.handle("player Alias 6000 64 0 op");
        assertEquals(game.handle("/pwd"), game.handle("/progressivedifficulty"));
        assertEquals(game.handle("/pwd"), game.handle("/progressivedifficulty here"));
        assertTrue(game.handle("/progressivedifficulty milestones").startsWith("[Alias] Milestones (0.00 / 6.00 points)"));
        assertTrue(game.handle("/progressivedifficulty reload").startsWith("[Alias] Reloaded config."));
    }

    @Test
    void joiningMobsAreScaledOnceAndLogged() {
        PwdConfig config = new PwdConfig();
        // Speed, armor and knockback resistance are scaled only because they are enabled here.
        config.effects.movementSpeed.enabled = true;
        config.effects.armor.enabled = true;
        config.effects.knockbackResistance.enabled = true;
        config.logScaledMobs = true;
        ConfigManager.setForTesting(config);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The scaled-mob log line goes to System.err. The stream is captured for the spawn and
        // restored even if the spawn throws.
        System.setErr(new PrintStream(log, true));
        Mob zombie;
        try {
            zombie = game.mob(LoaderChecks.spawn(game, "spawn zombie 6000 64 6000"));
        } finally {
            System.setErr(err);
        }
        // 8485 blocks out: 1.6811 points.
        assertEquals(20 * (1 + 1.6811 * 0.6), zombie.getHealth(), 0.01);
        // With 1.6811 points, speed 0.23 grows 2% per point, armor adds 2 per point to the
        // zombie's base 2, and knockback resistance is 0.1 per point, giving 0.16811.
        assertEquals(0.23 * (1 + 1.6811 * 0.02), zombie.getAttributeValue(Attributes.MOVEMENT_SPEED), 0.0001);
        assertEquals(2 + 1.6811 * 2, zombie.getAttributeValue(Attributes.ARMOR), 0.001);
        assertEquals(0.16811, zombie.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0001);
        assertTrue(log.toString().contains("Scaled minecraft:zombie at 6000 64 6000 to 1.68 points (time 0.00, "
                + "distance 1.68, gear 0.00, progression 0.00, dimension x1.00, relief -0.00)"));
        // The cow keeps its vanilla 10 health, so it is not scaled.
        assertTrue(game.handle("spawn cow 6000 64 6000").contains("health 10.00/10.00"));

        // Adding the already scaled zombie to the world again leaves its max health unchanged, so
        // each mob is scaled only once.
        game.server().overworld().addFreshEntity(zombie);
        assertEquals(20 * (1 + 1.6811 * 0.6), zombie.getMaxHealth(), 0.01);
    }

    @Test
    void firstBossKillIsRecordedAndAnnounced() {
        game.handle("player Far -6000 64 -6000");
        game.handle("player Near 0 64 0");
        String announced = game.handle("kill " + LoaderChecks.spawn(game, "spawn wither 0 64 0"));
        String line = "The world grows more dangerous: Wither has fallen (+0.90 difficulty)\n";
        // Both players get the line, including the one 6000 blocks off on each axis, so the
        // announcement reaches every player.
        assertTrue(announced.contains("[Far] " + line) && announced.contains("[Near] " + line));
        assertTrue(DifficultyManager.progression().hasBossKill("minecraft:wither"));
        // A second Wither adds no new milestone and so announces nothing.
        assertFalse(game.handle("kill " + LoaderChecks.spawn(game, "spawn wither 0 64 0")).contains(line));
    }

    @Test
    void advancementIsSeenOnTheCheckInterval() {
        game.handle("player Miner 3000 64 3000");
        game.handle("advancement Miner minecraft:story/mine_diamond");
        // After 99 ticks the 100-tick advancement check has not run yet.
        assertFalse(game.handle("tick 99").contains("mine_diamond"));
        assertTrue(game.handle("tick 1").contains(
                "[Miner] The world grows more dangerous: [minecraft:story/mine_diamond] (+0.15 difficulty)\n"));
        // Once recorded, the advancement is not announced again at the next check.
        assertFalse(game.handle("tick 100").contains("mine_diamond"));
    }

    @Test
    void deathsBeyondTheCooldownBringRelief() {
        game.handle("player Unlucky -3000 64 3000");
        assertEquals("Unlucky died and respawned\n", game.handle("die Unlucky"));
        // The second death comes 599 ticks after the first, inside the 600-tick cooldown, so it is
        // not counted.
        game.handle("tick 599");
        assertEquals("Unlucky died and respawned\n", game.handle("die Unlucky"));
        // The third death falls 600 ticks after the first, counted death. This shows that the
        // cooldown runs from the last counted death, not from the ignored one. It becomes the
        // second counted death and starts relief.
        game.handle("tick 1");
        assertEquals("Unlucky died and respawned\n[Unlucky] Mobs will spawn weaker for a while.\n",
                game.handle("die Unlucky"));
        // 4243 blocks out: 0.79 points, less 1 of relief.
        assertTrue(game.handle("/pwd").contains("death relief -1.00"));
        // 0.79 points less 1.00 of relief falls below zero, so the zombie keeps its 20 health.
        assertTrue(game.handle("spawn zombie -3000 64 3000").contains("health 20.00/20.00"));
    }

    @Test
    void stateIsSavedEvery200TicksAndOnStopThenLoaded() throws Exception {
        game.handle("player Keeper 3000 64 -3000");
        game.handle("kill " + LoaderChecks.spawn(game, "spawn elder_guardian 3000 64 -3000"));
        game.handle("tick 199");
        // After 199 ticks the state has not been saved yet.
        assertFalse(Files.exists(state));
        game.handle("tick 1");
        // The 200th tick writes the file.
        assertTrue(Files.readString(state).contains("minecraft:elder_guardian"));
        game.handle("kill " + LoaderChecks.spawn(game, "spawn ender_dragon 3000 64 -3000"));
        // Stopping the server saves at once, without waiting for the interval.
        game.server().stopServer();
        assertTrue(Files.readString(state).contains("minecraft:ender_dragon"));
        game.server().start();
        // Starting again loads the saved kill back from the file.
        assertTrue(DifficultyManager.progression().hasBossKill("minecraft:ender_dragon"));
    }
}
