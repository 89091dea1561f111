/*
 * Multiplies a hit's damage by a factor derived from the attacking mob's recorded difficulty,
 * returning the amount unchanged when a config switch is off, the attacker is not a mob, or no
 * positive difficulty was recorded.
 */
package com.quabenix.scaling;

import com.quabenix.Pwd;
import com.quabenix.config.ConfigManager;
import com.quabenix.config.PwdConfig;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Scales outgoing damage dealt by mobs according to their recorded difficulty.
 */
public final class DamageScaling {

    private DamageScaling() {}

    /**
     * Returns the damage a hit should deal, scaled by the attacker's recorded difficulty.
     */
    public static float scale(float amount, DamageSource source, boolean victimIsPlayer) {
        PwdConfig config = ConfigManager.get();
        if (!config.enabled || !config.effects.damage.enabled) {
            return amount;
        }
        if (amount <= 0) {
            return amount;
        }
        // With playersOnly set, hits on non-player victims keep their base damage.
        if (!victimIsPlayer && config.effects.damage.playersOnly) {
            return amount;
        }

        Entity attacker = source.getEntity();
        if (!(attacker instanceof Mob mob)) {
            return amount;
        }
        Double scaled = Pwd.platform().mobDifficulty(mob);
        // Null means no difficulty was recorded for the mob, and zero is stored for mobs left
        // unscaled.
        if (scaled == null || scaled <= 0) {
            return amount;
        }

        // For example, difficulty 10 with multiplierPerPoint 0.02 gives factor 1.2, so 5 damage
        // becomes 6 unless maxMultiplier is lower.
        double factor = 1.0 + scaled * config.effects.damage.multiplierPerPoint;
        return (float) (amount * Math.min(factor, config.effects.damage.maxMultiplier));
    }
}
