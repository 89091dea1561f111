package com.quabenix.difficulty;

import com.quabenix.config.ConfigManager;
import com.quabenix.config.PwdConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

/**
 * Stateless helpers that turn the config and player state into difficulty points for one position.
 */
public final class DifficultyCalculator {

    /** The six equipment slots whose items contribute gear score and enchantment points. */
    private static final EquipmentSlot[] PLAYER_SLOTS = {
            EquipmentSlot.MAINHAND,
            EquipmentSlot.OFFHAND,
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    private DifficultyCalculator() {
    }

    /**
     * Computes the difficulty points at the given position in the given dimension, including the
     * death-relief deduction.
     */
    public static DifficultyBreakdown compute(ServerLevel level, double x, double y, double z) {
        PwdConfig config = ConfigManager.get();
        if (!config.enabled) {
            return DifficultyBreakdown.ZERO;
        }

        // Compute the "nearby players" set at most once: gear and death-relief share it.
        List<ServerPlayer> nearby =
                (config.gear.enabled || config.deathRelief.enabled) ? nearbyPlayers(level, x, y, z, config) : List.of();

        double time = timePoints(level.getServer(), config);
        double distance = distancePoints(level, x, z, config);
        double gear = config.gear.enabled ? gearPoints(nearby, x, y, z, config) : 0.0;
        double progression = DifficultyManager.progressionPoints(config);
        double dimensionMultiplier = dimensionMultiplier(level, config);

        double relief = reliefPoints(nearby, level, x, y, z, config);

        // Sources accrue power; the multiplier re-scales what has accrued; the total cap applies
        // to accrued power only, and death relief then forgives points on top of that cap.
        double scaled = (time + distance + gear + progression) * dimensionMultiplier;
        double capped = Math.min(scaled, config.maxTotalDifficultyPoints);
        double total = Math.max(0.0, capped - relief);

        return new DifficultyBreakdown(time, distance, gear, progression, dimensionMultiplier, relief, total);
    }

    // ---- world time -------------------------------------------------------------------------

    /** Points from world age: zero during the grace period, growing per day after it. */
    private static double timePoints(MinecraftServer server, PwdConfig config) {
        if (!config.time.enabled || server == null) {
            return 0.0;
        }
        // Overworld game time is the shared clock across dimensions in vanilla.
        double days = server.overworld().getGameTime() / 24000.0;
        double pastGrace = Math.max(0.0, days - config.time.graceDays);
        return Math.min(pastGrace * config.time.pointsPerDay, config.time.maxPoints);
    }

    // ---- distance from origin ---------------------------------------------------------------

    /** Points for horizontal distance from the world origin: nothing inside the safe radius, growing to
     *  maxPoints at maxDistance. Nether coordinates are multiplied up to approximate overworld distance. */
    private static double distancePoints(ServerLevel level, double x, double z, PwdConfig config) {
        if (!config.distance.enabled) {
            return 0.0;
        }
        // Example: nether position (1000, 0) scales to 8000, which gives (7500 / 9500) * 2 ≈ 1.58
        // points with the defaults.
        double scale = level.dimension() == Level.NETHER ? config.distance.netherCoordinateScale : 1.0;
        return config.distance.pointsAt(Math.hypot(x * scale, z * scale));
    }

    // ---- player selection -------------------------------------------------------------------

    /** Players eligible to drive difficulty at this position: inside the search radius (with the
     *  same dimension), optionally excluding creative/spectator. May be empty. */
    private static List<ServerPlayer> nearbyPlayers(ServerLevel level, double x, double y, double z, PwdConfig config) {
        List<ServerPlayer> result = new ArrayList<>();
        double radiusSq = config.gear.searchRadius * config.gear.searchRadius;
        // Only players in this level are considered, so players in other dimensions never count.
        for (ServerPlayer player : level.players()) {
            if (config.gear.ignoreCreativeAndSpectator && (player.isCreative() || player.isSpectator())) {
                continue;
            }
            if (player.distanceToSqr(x, y, z) <= radiusSq) {
                result.add(player);
            }
        }
        return result;
    }

    /** Chosen player's gear/enchantment score, selected from the shared candidate list. */
    private static double gearPoints(List<ServerPlayer> candidates, double x, double y, double z, PwdConfig config) {
        return select(candidates, x, y, z, config.gear.playerSelection, p -> gearScore(p, config), true);
    }

    /** Chosen player's death-relief points (same selection strategy as gear, so the two agree on
     *  which player they describe), gated on the position-independent death counters. */
    private static double reliefPoints(List<ServerPlayer> candidates, ServerLevel level, double x, double y, double z,
                                       PwdConfig config) {
        if (!config.deathRelief.enabled) {
            return 0.0;
        }
        MinecraftServer server = level.getServer();
        // Uses the gear selection mode even when gear scoring is disabled.
        return select(candidates, x, y, z, config.gear.playerSelection,
                p -> DifficultyManager.reliefPoints(p, server, config), false);
    }

    /** Applies the selection strategy to the candidates. {@code strongestIsHighest} picks the max
     *  score for STRONGEST (gear); false picks the min (death relief). NEAREST/AVERAGE behave
     *  identically either way. */
    private static double select(List<ServerPlayer> candidates, double x, double y, double z, String mode,
                                 ToDoubleFunction<ServerPlayer> scorer, boolean strongestIsHighest) {
        // No eligible players means no gear bonus and no relief.
        if (candidates.isEmpty()) {
            return 0.0;
        }
        return switch (mode) {
            case "STRONGEST" -> {
                // Seeding with the first candidate and visiting it again is harmless for max or
                // min.
                double best = scorer.applyAsDouble(candidates.get(0));
                for (ServerPlayer p : candidates) {
                    double v = scorer.applyAsDouble(p);
                    // For relief, STRONGEST takes the minimum. The least-forgiven player therefore
                    // limits how far difficulty drops.
                    best = strongestIsHighest ? Math.max(best, v) : Math.min(best, v);
                }
                yield best;
            }
            case "AVERAGE" -> {
                double sum = 0.0;
                for (ServerPlayer p : candidates) {
                    sum += scorer.applyAsDouble(p);
                }
                yield sum / candidates.size();
            }
            default -> {
                // NEAREST (and any unrecognised value).
                ServerPlayer nearest = candidates.get(0);
                double nearestDist = nearest.distanceToSqr(x, y, z);
                for (ServerPlayer p : candidates) {
                    double d = p.distanceToSqr(x, y, z);
                    // Strict comparison keeps the earlier player on ties.
                    if (d < nearestDist) {
                        nearest = p;
                        nearestDist = d;
                    }
                }
                yield scorer.applyAsDouble(nearest);
            }
        };
    }

    // ---- gear scoring -----------------------------------------------------------------------

    /** Gear/enchantment score for one player: armor points, armor toughness, attack damage, and
     *  total enchantment levels, converted to points and capped at gear.maxPoints. */
    public static double gearScore(ServerPlayer player, PwdConfig config) {
        double score = 0.0;

        // Armor points accumulate on the player's attribute through every equipped item, so this
        // covers all four armor slots at once. Armor toughness likewise.
        score += player.getArmorValue() * config.gear.pointsPerArmorPoint;
        score += player.getAttributeValue(Attributes.ARMOR_TOUGHNESS) * config.gear.pointsPerArmorToughness;

        // Attack damage: the best weapon across hands and inventory, measured as the bonus above
        // the player's base fist damage.
        ItemStack bestWeapon = bestWeapon(player);
        score += weaponAttackBonus(bestWeapon) * config.gear.pointsPerAttackDamage;

        // Enchantment levels across all six slots plus the chosen weapon, counted once.
        score += enchantmentLevels(player, bestWeapon) * config.gear.pointsPerEnchantmentLevel;

        // Clamped to the range [0, gear.maxPoints].
        return Math.max(0.0, Math.min(score, config.gear.maxPoints));
    }

    /** Highest-damage weapon across the entire inventory (incl. hotbar/off-hand/armor). */
    private static ItemStack bestWeapon(ServerPlayer player) {
        ItemStack best = ItemStack.EMPTY;
        double bestBonus = 0.0;
        for (ItemStack stack : carriedItems(player)) {
            double bonus = weaponAttackBonus(stack);
            // Strict comparison means an inventory of non-weapons returns ItemStack.EMPTY, and
            // ties keep the first stack found.
            if (bonus > bestBonus) {
                bestBonus = bonus;
                best = stack;
            }
        }
        return best;
    }

    /** Every slot the player carries an item in: the six equipment slots plus the whole backing
     *  inventory. Empty entries are returned as-is; callers check {@link ItemStack#isEmpty()}. */
    private static List<ItemStack> carriedItems(ServerPlayer player) {
        List<ItemStack> stacks = new ArrayList<>();
        for (EquipmentSlot slot : PLAYER_SLOTS) {
            stacks.add(player.getItemBySlot(slot));
        }
        Inventory inventory = player.getInventory();
        // The selected hotbar slot repeats the main-hand stack. That is harmless here because only
        // the single best stack is kept.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            stacks.add(inventory.getItem(i));
        }
        return stacks;
    }

    /** How much attack damage an item adds over bare fists. Items only contribute an
     *  ATTACK_DAMAGE modifier while held in the main hand, so that slot is evaluated explicitly. */
    private static double weaponAttackBonus(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0.0;
        }
        // Attack modifiers are summed per operation and then combined over a fist base of 1.0. A
        // stack with only +6 ADD_VALUE gives (1 + 6) * 1 * 1 - 1 = 6.
        double[] buckets = new double[AttributeModifier.Operation.values().length];
        stack.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            if (Attributes.ATTACK_DAMAGE.equals(attribute)) {
                buckets[modifier.operation().ordinal()] += modifier.amount();
            }
        });
        double attack = (1.0 + buckets[AttributeModifier.Operation.ADD_VALUE.ordinal()])
                * (1.0 + buckets[AttributeModifier.Operation.ADD_MULTIPLIED_BASE.ordinal()])
                * (1.0 + buckets[AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL.ordinal()]);
        return Math.max(0.0, attack - 1.0);
    }

    /** Sum of enchantment levels across all six slots plus the given weapon, each distinct stack
     *  counted exactly once (so an item in both a slot and the best-weapon search isn't doubled). */
    private static int enchantmentLevels(ServerPlayer player, ItemStack bestWeapon) {
        int total = 0;
        for (EquipmentSlot slot : PLAYER_SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            // Compares by reference, so the weapon is skipped only when this exact stack object
            // was the one chosen.
            if (!stack.isEmpty() && stack != bestWeapon) {
                total += enchantmentLevels(stack);
            }
        }
        // Adds 0 when no weapon was found.
        return total + enchantmentLevels(bestWeapon);
    }

    /** Sum of enchantment levels on a single stack. */
    private static int enchantmentLevels(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }
        int total = 0;
        ItemEnchantments enchantments = stack.getEnchantments();
        for (Holder<Enchantment> enchantment : enchantments.keySet()) {
            total += enchantments.getLevel(enchantment);
        }
        return total;
    }

    // ---- dimension multiplier ---------------------------------------------------------------

    /** The configured multiplier for this dimension; 1.0 for any dimension not in the table. */
    public static double dimensionMultiplier(ServerLevel level, PwdConfig config) {
        // Looked up by the dimension's full id string, for example "minecraft:the_end".
        Double configured = config.dimensionMultipliers.get(level.dimension().identifier().toString());
        return configured == null ? 1.0 : Math.max(0.0, configured);
    }
}
