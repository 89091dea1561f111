/*
 * Tests DamageScaling.scale, which takes the incoming damage, its source and whether the target is
 * a player, and multiplies the damage by the attacking mob's stored difficulty. Each test installs
 * its own config first, because the config is global.
 */
package com.quabenix.scaling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quabenix.Pwd;
import com.quabenix.config.ConfigManager;
import com.quabenix.config.PwdConfig;

import host.Launcher;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DamageScalingTest {

    @TempDir
    static Path gameDir;
    static ServerLevel level;

    @BeforeAll
    static void boot() throws Exception {
        level = Launcher.boot("neoforge", gameDir).server().overworld();
    }

    /**
     * Passing null leaves the zombie with no difficulty recorded at all, which differs from a
     * recorded 0.
     */
    private static DamageSource hitBy(Double difficulty) {
        Mob mob = EntityTypes.ZOMBIE.create(level);
        if (difficulty != null) {
            Pwd.platform().setMobDifficulty(mob, difficulty);
        }
        return level.damageSources().mobAttack(mob);
    }

    @Test
    void onlyHitsOnPlayersScaleUnlessConfigured() {
        PwdConfig config = new PwdConfig();
        ConfigManager.setForTesting(config);
        // One point gives 1 + 1.0 × 0.3 = 1.3, so 10 becomes 13. playersOnly is on by default, so
        // a hit on a non-player stays at 10.
        assertEquals(13f, DamageScaling.scale(10f, hitBy(1.0), true));
        assertEquals(10f, DamageScaling.scale(10f, hitBy(1.0), false));
        config.effects.damage.playersOnly = false;
        assertEquals(13f, DamageScaling.scale(10f, hitBy(1.0), false));
    }

    @Test
    void unscaledZeroMarkedAndNonMobAttackersDealTheirOwnDamage() {
        ConfigManager.setForTesting(new PwdConfig());
        assertEquals(10f, DamageScaling.scale(10f, hitBy(null), true));
        assertEquals(10f, DamageScaling.scale(10f, hitBy(0.0), true));
        // A generic source has no attacking mob, so there is no difficulty to read.
        assertEquals(10f, DamageScaling.scale(10f, level.damageSources().generic(), true));
    }

    @Test
    void theMultiplierIsCapped() {
        PwdConfig config = new PwdConfig();
        config.effects.damage.maxMultiplier = 1.2;
        ConfigManager.setForTesting(config);
        // Five points would give 1 + 5 × 0.3 = 2.5, which is held to 1.2, so 10 becomes 12.
        assertEquals(12f, DamageScaling.scale(10f, hitBy(5.0), true));
    }
}
