package com.quabenix.scaling;

import com.quabenix.Pwd;
import com.quabenix.config.ConfigManager;
import com.quabenix.config.PwdConfig;
import com.quabenix.difficulty.DifficultyBreakdown;
import com.quabenix.difficulty.DifficultyCalculator;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Applies the difficulty snapshot to a living entity as it loads into the world, and strengthens
 * it according to its configured effects.
 *
 * <p>Whether an entity is scaled depends on all of these checks (any one failing leaves it
 * untouched):
 * <ol>
 *   <li>the mod is enabled,</li>
 *   <li>the entity is a {@link Mob},</li>
 *   <li>it has not already been scaled (each mob scales once),</li>
 *   <li>it was not excluded by spawn reason, and</li>
 *   <li>it is not explicitly excluded, and is either included explicitly or its category is
 *       listed in {@code affectedCategories}.</li>
 * </ol>
 *
 * <p>All "add modifier" calls use fixed identifiers, so re-running is safe: {@code
 * addOrReplacePermanentModifier} swaps in the new value rather than stacking a duplicate.
 */
public final class MobScaler {

    private static final Identifier HEALTH_MODIFIER = Pwd.id("health");
    private static final Identifier SPEED_MODIFIER = Pwd.id("movement_speed");
    private static final Identifier ARMOR_MODIFIER = Pwd.id("armor");
    private static final Identifier KNOCKBACK_MODIFIER = Pwd.id("knockback_resistance");

    private MobScaler() {}

    public static void onEntityLoad(Entity entity, ServerLevel level, boolean loadedFromTag, EntitySpawnReason spawnReason) {
        PwdConfig config = ConfigManager.get();
        if (!config.enabled || !(entity instanceof Mob mob)) {
            return;
        }

        // Scale each mob exactly once. A non-null recorded difficulty is the marker, which also
        // covers the zero-score case so we don't recompute those mobs on every chunk load.
        if (Pwd.platform().hasMobDifficulty(mob)) {
            return;
        }

        // Mobs loaded from disk are left unscaled unless scalePreExistingMobs is enabled.
        if (!config.mobs.scalePreExistingMobs && loadedFromTag) {
            // The zero marks the mob permanently, so turning scalePreExistingMobs on later does
            // not scale mobs already marked this way.
            Pwd.platform().setMobDifficulty(mob, 0D);
            return;
        }
        // Ignored and unaffected mobs are not marked, so they are checked again on every load and
        // a config change can still scale them.
        if (isIgnoredSpawnReason(spawnReason, config)) {
            return;
        }
        if (!isAffected(mob, config)) {
            return;
        }

        DifficultyBreakdown breakdown = DifficultyCalculator.compute(level, mob.getX(), mob.getY(), mob.getZ());
        // A total of 20 with a per-mob multiplier of 0.5 gives 10 points. A multiplier of 0 gives
        // 0 and takes the zero branch.
        double difficulty = breakdown.total() * perMobMultiplier(mob, config);
        if (difficulty <= 0) {
            // Record a zero so we never recompute this mob.
            Pwd.platform().setMobDifficulty(mob, 0D);
            return;
        }

        applyEffects(mob, difficulty, config);
        // DamageScaling reads this recorded value to scale the mob's outgoing hits.
        Pwd.platform().setMobDifficulty(mob, difficulty);

        if (config.logScaledMobs) {
            Pwd.LOGGER.info("Scaled {} at {} {} {} to {} points (time {}, distance {}, gear {}, progression {}, dimension x{}, relief -{})",
                EntityType.getKey(mob.getType()), mob.getBlockX(), mob.getBlockY(), mob.getBlockZ(),
                round(difficulty), round(breakdown.time()), round(breakdown.distance()),
                round(breakdown.gear()), round(breakdown.progression()),
                round(breakdown.dimensionMultiplier()), round(breakdown.relief()));
        }
    }

    /** Adds the configured attribute modifiers for each effect the admin enabled. */
    private static void applyEffects(Mob mob, double difficulty, PwdConfig config) {
        var health = config.effects.health;
        if (health.enabled) {
            // Difficulty 10 at 0.05 per point gives 1.5, stored as +0.5 of base health, capped at
            // maxMultiplier.
            double multiplier = Math.min(1.0 + difficulty * health.multiplierPerPoint, health.maxMultiplier);
            setModifier(mob, Attributes.MAX_HEALTH, HEALTH_MODIFIER, multiplier - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
            // Refills health so the mob starts at its raised maximum rather than its old health
            // value.
            mob.setHealth(mob.getMaxHealth());
        }

        var speed = config.effects.movementSpeed;
        if (speed.enabled) {
            double multiplier = Math.min(1.0 + difficulty * speed.multiplierPerPoint, speed.maxMultiplier);
            setModifier(mob, Attributes.MOVEMENT_SPEED, SPEED_MODIFIER, multiplier - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        }

        var armor = config.effects.armor;
        if (armor.enabled) {
            // Flat armor points: difficulty 10 at 0.5 per point adds 5, capped at maxAdded.
            double added = Math.min(difficulty * armor.addedPerPoint, armor.maxAdded);
            setModifier(mob, Attributes.ARMOR, ARMOR_MODIFIER, added, AttributeModifier.Operation.ADD_VALUE);
        }

        var knockback = config.effects.knockbackResistance;
        if (knockback.enabled) {
            double added = Math.min(difficulty * knockback.addedPerPoint, knockback.maxAdded);
            setModifier(mob, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK_MODIFIER, added, AttributeModifier.Operation.ADD_VALUE);
        }
    }

    /** Replaces (or removes, when {@code value} is zero) one of our permanent modifiers. */
    private static void setModifier(LivingEntity entity, Holder<Attribute> attribute, Identifier modifierId,
                                    double value, AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.getAttribute(attribute);
        // Mobs without this attribute are skipped.
        if (instance == null) {
            return;
        }
        // A zero value removes the modifier instead of adding a no-op. For example,
        // multiplierPerPoint 0 yields a multiplier of 1.0, so the value is 0.
        if (value == 0D) {
            instance.removeModifier(modifierId);
            return;
        }
        instance.addOrReplacePermanentModifier(new AttributeModifier(modifierId, value, operation));
    }

    private static boolean isIgnoredSpawnReason(EntitySpawnReason spawnReason, PwdConfig config) {
        // A null spawn reason never counts as ignored.
        if (config.mobs.ignoredSpawnReasons.isEmpty() || spawnReason == null) {
            return false;
        }
        // Matched against the enum constant name, ignoring case.
        return containsIgnoreCase(config.mobs.ignoredSpawnReasons, spawnReason.name());
    }

    private static boolean isAffected(Mob mob, PwdConfig config) {
        String id = EntityType.getKey(mob.getType()).toString();
        // Exclude wins over include, and include wins over the category list.
        if (containsIgnoreCase(config.mobs.exclude, id)) {
            return false;
        }
        if (containsIgnoreCase(config.mobs.include, id)) {
            return true;
        }
        return containsIgnoreCase(config.mobs.affectedCategories, mob.getType().getCategory().getName());
    }

    private static double perMobMultiplier(Mob mob, PwdConfig config) {
        if (config.mobs.perMobMultipliers.isEmpty()) {
            return 1.0D;
        }
        String id = EntityType.getKey(mob.getType()).toString();
        Double multiplier = config.mobs.perMobMultipliers.get(id);
        // Unlisted mobs get 1.0. Negative values clamp to 0, which leaves the mob unscaled.
        return multiplier == null ? 1.0D : Math.max(0.0D, multiplier);
    }

    private static boolean containsIgnoreCase(List<String> values, String expected) {
        for (String value : values) {
            // Config entries are trimmed and compared ignoring case, and null entries are skipped.
            // The entity ID itself is not trimmed.
            if (value != null && value.trim().equalsIgnoreCase(expected)) {
                return true;
            }
        }
        return false;
    }

    private static String round(double value) {
        // Locale.ROOT keeps a dot as the decimal separator whatever the server locale is.
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
