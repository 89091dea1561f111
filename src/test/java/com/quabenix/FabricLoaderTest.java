/*
 * Boots a Fabric game once for the class and checks three things: that the mod's listeners fire,
 * that a spawned mob keeps its difficulty in the Fabric attachment, and that a spawn reason or a
 * loaded-from-disk mark recorded through SpawnContext reaches the scaler. All three tests share
 * one game and one world, so a test that changes the global config puts the defaults back before
 * it ends.
 */
package com.quabenix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quabenix.compat.SpawnContext;
import com.quabenix.config.ConfigManager;
import com.quabenix.config.PwdConfig;

import host.Launcher;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FabricLoaderTest {

    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void boot() throws Exception {
        game = Launcher.boot("fabric", gameDir);
    }

    @Test
    void startsFromTheMainEntrypoint() throws Exception {
        LoaderChecks.assertEveryListenerWired(game, gameDir);
    }

    @Test
    void keepsTheDifficultyInTheAttachment() {
        int zombie = LoaderChecks.spawn(game, "spawn zombie 6000 64 0");
        // The test expects 1.1579 points at 6000 blocks from the origin, the same figure the
        // health and /pwd checks use for that distance.
        assertEquals(1.1579, game.mob(zombie).getAttached(QuabeNix.MOB_DIFFICULTY), 0.0001);
    }

    @Test
    void handsTheMixinsSpawnContextToTheScaler() {
        PwdConfig config = new PwdConfig();
        config.mobs.ignoredSpawnReasons = List.of("SPAWNER");
        config.mobs.scalePreExistingMobs = false;
        // The config is global, so the finally block restores the defaults; otherwise later tests
        // in the class would still see spawner mobs and preloaded mobs left unscaled.
        ConfigManager.setForTesting(config);
        ServerLevel level = game.server().overworld();
        try {
            // What the two mixins record at the heads of finalizeSpawn and load.
            Zombie fromSpawner = EntityTypes.ZOMBIE.create(level);
            fromSpawner.setPos(6000, 64, 0);
            SpawnContext.rememberSpawnReason(fromSpawner, EntitySpawnReason.SPAWNER);
            level.addFreshEntity(fromSpawner);
            Zombie fromDisk = EntityTypes.ZOMBIE.create(level);
            fromDisk.setPos(6000, 64, 0);
            SpawnContext.markFromDisk(fromDisk);
            level.addFreshEntity(fromDisk);
            Zombie natural = EntityTypes.ZOMBIE.spawn(level, new BlockPos(6000, 64, 0), EntitySpawnReason.NATURAL);

            // SPAWNER is an ignored reason, so the spawner zombie keeps the vanilla 20 health.
            assertEquals(20.0, fromSpawner.getMaxHealth(), 0.001);
            // With scalePreExistingMobs off, a mob marked as loaded from disk gets no difficulty
            // recorded, which reads back as 0.0.
            assertEquals(0.0, Pwd.platform().mobDifficulty(fromDisk));
            // The natural spawn is scaled: 20 × (1 + 1.1579 × 0.6) ≈ 33.89.
            assertEquals(33.89, natural.getMaxHealth(), 0.01);
        } finally {
            ConfigManager.setForTesting(new PwdConfig());
        }
    }
}
