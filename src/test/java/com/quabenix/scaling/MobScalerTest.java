/*
 * Checks how MobScaler.onEntityLoad picks which mobs to scale and by how much, after booting the
 * Forge entry once into a temporary game directory. Each test builds a fresh PwdConfig, installs
 * it with ConfigManager.setForTesting, then creates and loads mobs at one spot in the overworld,
 * so tests share the level but not their settings. Results are read as the difficulty
 * Pwd.platform() reports, or as max health, where 20.0 is a zombie's unscaled value.
 */
package com.quabenix.scaling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.quabenix.Pwd;
import com.quabenix.config.ConfigManager;
import com.quabenix.config.PwdConfig;

import host.Launcher;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mobs at 6000 64 0, where the difficulty is 1.1579 points. */
class MobScalerTest {

    /**
     * Static, so JUnit makes it before boot runs and keeps one directory for the whole class.
     */
    @TempDir
    static Path gameDir;
    static ServerLevel level;

    @BeforeAll
    static void boot() throws Exception {
        level = Launcher.boot("forge", gameDir).server().overworld();
    }

    private static Mob load(PwdConfig config, EntityType<? extends Mob> type, boolean fromDisk, EntitySpawnReason reason) {
        // Installed before the mob is created and loaded, so onEntityLoad sees this test's
        // settings.
        ConfigManager.setForTesting(config);
        Mob mob = type.create(level);
        mob.setPos(6000, 64, 0);
        MobScaler.onEntityLoad(mob, level, fromDisk, reason);
        return mob;
    }

    private static Double difficulty(PwdConfig config, EntityType<? extends Mob> type) {
        return Pwd.platform().mobDifficulty(load(config, type, false, EntitySpawnReason.NATURAL));
    }

    @Test
    void excludeWinsOverIncludeAndIncludeOverCategory() {
        PwdConfig config = new PwdConfig();
        config.mobs.affectedCategories = List.of(" MONSTER ");
        config.mobs.include = List.of("minecraft:zombie", "Minecraft:Cow");
        // A cow is no monster, so only include reaches it, and Minecraft:Cow matches despite the
        // capitals.
        assertEquals(1.1579, difficulty(config, EntityTypes.COW), 0.0001);
        config.mobs.exclude = List.of("minecraft:zombie");
        // The zombie is both included and excluded, and the exclude wins, leaving no difficulty at
        // all.
        assertEquals(null, difficulty(config, EntityTypes.ZOMBIE));
        // The wither is in no list, so it is scaled through the padded MONSTER category, whose
        // spaces do not stop the match.
        assertEquals(1.1579, difficulty(config, EntityTypes.WITHER), 0.0001);
    }

    @Test
    void perMobMultipliersScaleAndNegativeOnesMarkZero() {
        PwdConfig config = new PwdConfig();
        config.mobs.perMobMultipliers.put("minecraft:zombie", 0.5);
        config.mobs.perMobMultipliers.put("minecraft:wither", -1.0);
        // 0.5 × 1.1579 = 0.57895, within 0.0001 of 0.5789.
        assertEquals(0.5789, difficulty(config, EntityTypes.ZOMBIE), 0.0001);
        // A negative multiplier gives a recorded 0.0, not null.
        assertEquals(0.0, difficulty(config, EntityTypes.WITHER));
        assertEquals(1.1579, difficulty(config, EntityTypes.WARDEN), 0.0001);
    }

    @Test
    void preExistingMobsAreMarkedZeroWhenNotScaled() {
        PwdConfig config = new PwdConfig();
        config.mobs.scalePreExistingMobs = false;
        // fromDisk true with no reason is how a mob read from saved data arrives.
        Mob mob = load(config, EntityTypes.ZOMBIE, true, null);
        assertEquals(0.0, Pwd.platform().mobDifficulty(mob));
        config.mobs.scalePreExistingMobs = true;
        MobScaler.onEntityLoad(mob, level, true, null);
        // Loading it again with pre-existing scaling on keeps the base 20 health, so the zero mark
        // stops a later scale.
        assertEquals(20.0, mob.getMaxHealth());
    }

    @Test
    void ignoredSpawnReasonsMatchAnyCaseAndNullIsNeverIgnored() {
        PwdConfig config = new PwdConfig();
        config.mobs.ignoredSpawnReasons = List.of("spawner");
        Mob ignored = load(config, EntityTypes.ZOMBIE, false, EntitySpawnReason.SPAWNER);
        // Lower-case spawner still matches SPAWNER, and the mob gets no difficulty and keeps its
        // base health.
        assertFalse(Pwd.platform().hasMobDifficulty(ignored));
        assertEquals(20.0, ignored.getMaxHealth());
        // The null reason is not matched by the list, so this zombie is scaled to 33.89 health.
        assertEquals(33.89, load(config, EntityTypes.ZOMBIE, false, null).getMaxHealth(), 0.01);
    }

    @Test
    void aZeroEffectRemovesTheModifier() {
        PwdConfig config = new PwdConfig();
        config.effects.health.multiplierPerPoint = 0;
        ConfigManager.setForTesting(config);
        // Made by hand rather than through load, so the old modifier can be added before
        // onEntityLoad.
        Mob mob = EntityTypes.ZOMBIE.create(level);
        mob.setPos(6000, 64, 0);
        // With 1.0 on ADD_MULTIPLIED_BASE this modifier alone would double the zombie's health to
        // 40.
        mob.getAttribute(Attributes.MAX_HEALTH).addOrReplacePermanentModifier(
                new AttributeModifier(Pwd.id("health"), 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        MobScaler.onEntityLoad(mob, level, false, null);
        assertEquals(20.0, mob.getMaxHealth());
    }
}
