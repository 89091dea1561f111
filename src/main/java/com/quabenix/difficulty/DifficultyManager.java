/*
 * Tracks world-wide progression (boss kills and completed advancements) and each player's recent
 * deaths in a static ProgressionState. It turns them into the progression points and death-relief
 * points that DifficultyCalculator adds and subtracts. onServerStarting loads the state from the
 * world's data file, onEndTick periodically scans advancements and flushes changes, and
 * onServerStopping saves once more. The entity-death and respawn hooks record milestones and
 * deaths as they happen, and milestones are announced to all players.
 */
package com.quabenix.difficulty;

import com.quabenix.Pwd;
import com.quabenix.config.ConfigManager;
import com.quabenix.config.PwdConfig;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.LevelResource;

public final class DifficultyManager {

    /** How often (ticks) the persisted progression state is flushed to disk (10 seconds). */
    private static final int SAVE_INTERVAL_TICKS = 200;

    /**
     * Replaced on every server start by the state loaded from disk; every read and write in this
     * class, and the calculator's progression points, go through this one instance.
     */
    private static ProgressionState progression = new ProgressionState();
    /** Advancements already warned about as invalid/missing, so each one is reported only once. */
    private static final Set<String> warnedAdvancements = new HashSet<>();
    /**
     * Counts end-of-tick calls since server start; both the advancement scan and the save schedule
     * fire on multiples of it.
     */
    private static int tickCounter;

    private DifficultyManager() {
    }

    public static ProgressionState progression() {
        return progression;
    }

    // ---- lifecycle --------------------------------------------------------------------------

    public static void onServerStarting(MinecraftServer starting) {
        // Cleared on each server start, so a bad advancement id logs its warning again after a
        // restart.
        warnedAdvancements.clear();
        tickCounter = 0;
        progression = ProgressionState.load(stateFile(starting));
    }

    public static void onServerStopping(MinecraftServer stopping) {
        progression.saveIfDirty(stateFile(stopping));
    }

    public static void onEndTick(MinecraftServer tickedServer) {
        PwdConfig config = ConfigManager.get();
        // Incremented even when scaling is disabled, so the save schedule keeps running.
        tickCounter++;

        if (config.enabled && config.progression.enabled
                && tickCounter % config.progression.advancementCheckIntervalTicks == 0) {
            checkAdvancements(tickedServer, config);
        }

        // Saves only when the state reports changes, every 200 ticks, which bounds how much
        // progression a crash can lose.
        if (tickCounter % SAVE_INTERVAL_TICKS == 0) {
            progression.saveIfDirty(stateFile(tickedServer));
        }
    }

    // ---- boss-kill progression --------------------------------------------------------------

    public static void onEntityDeath(LivingEntity entity, DamageSource source) {
        PwdConfig config = ConfigManager.get();
        if (!config.enabled || !config.progression.enabled) {
            return;
        }
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }

        // The registry key string, such as "minecraft:wither", is the lookup key into bossKills;
        // entity types not in the map never count.
        String typeId = EntityType.getKey(entity.getType()).toString();
        Double points = config.progression.bossKills.get(typeId);
        // Unconfigured, or already counted.
        if (points == null || progression.hasBossKill(typeId)) {
            return;
        }
        if (progression.addBossKill(typeId)) {
            announce(level.getServer(), config, entity.getType().getDescription().copy().append(" has fallen"), typeId, points);
        }
    }

    // ---- death relief -----------------------------------------------------------------------

    public static void onPlayerRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive) {
        PwdConfig config = ConfigManager.get();
        if (alive || !config.enabled || !config.deathRelief.enabled) {
            return;
        }
        // A non-alive respawn means the old player entity died.
        if (!(newPlayer.level() instanceof ServerLevel level)) {
            return;
        }
        MinecraftServer server = level.getServer();
        // Overworld game time is the clock for both the window and the cooldown; the boolean
        // result, together with positive relief, decides whether the player gets the message.
        boolean recorded = progression.recordDeath(
                newPlayer.getUUID(), server.overworld().getGameTime(), windowTicks(config), cooldownTicks(config));
        // Computed after recordDeath, so a death that was just recorded is included in the count.
        double relief = reliefPoints(newPlayer, server, config);
        if (config.deathRelief.announce && recorded && relief > 0.0) {
            newPlayer.sendSystemMessage(Component.literal("Mobs will spawn weaker for a while.").withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Points this player's recent deaths currently forgive. Within the recent window, the first
     * {@code deathsBeforeRelief - 1} deaths grant nothing; from the {@code deathsBeforeRelief}-th on,
     * each death adds {@code pointsPerDeath}, capped at {@code maxPoints}. Consecutive deaths within
     * the cooldown count once. Position-independent (unlike gear-score selection) so it is safe to
     * query for a player other than the one that died.
     */
    public static double reliefPoints(ServerPlayer player, MinecraftServer server, PwdConfig config) {
        if (!config.deathRelief.enabled || server == null) {
            return 0.0;
        }
        int count = progression.recentDeaths(player.getUUID(), server.overworld().getGameTime(), windowTicks(config));
        // With deathsBeforeRelief 2, pointsPerDeath 1.0 and maxPoints 3.0: one recent death gives
        // forgiven 0 and no relief, three give 2.0, and five give 4, capped to 3.0.
        int forgiven = count - (config.deathRelief.deathsBeforeRelief - 1);
        if (forgiven <= 0) {
            return 0.0;
        }
        return Math.min(forgiven * config.deathRelief.pointsPerDeath, config.deathRelief.maxPoints);
    }

    private static long windowTicks(PwdConfig config) {
        // Converts minutes to ticks at 20 per second, so the default 10 minutes is 12000 ticks;
        // the cast truncates fractional ticks.
        return (long) (config.deathRelief.windowMinutes * 60.0 * 20.0);
    }

    private static long cooldownTicks(PwdConfig config) {
        return (long) (config.deathRelief.cooldownSeconds * 20.0);
    }

    /**
     * Total points from reached milestones, capped at {@code progression.maxPoints}.
     */
    public static double progressionPoints(PwdConfig config) {
        if (!config.progression.enabled) {
            return 0.0;
        }
        double total = 0.0;
        // Iterates the configured maps rather than the stored state, so a recorded milestone
        // counts only while it is still configured, and at its current value; null values are
        // skipped.
        for (Map.Entry<String, Double> entry : config.progression.bossKills.entrySet()) {
            if (entry.getValue() != null && progression.hasBossKill(entry.getKey())) {
                total += entry.getValue();
            }
        }
        for (Map.Entry<String, Double> entry : config.progression.advancements.entrySet()) {
            if (entry.getValue() != null && progression.hasAdvancement(entry.getKey())) {
                total += entry.getValue();
            }
        }
        // Clamped to [0, maxPoints], so negative configured values cannot push the result below
        // zero.
        return Math.max(0.0, Math.min(total, config.progression.maxPoints));
    }

    /** Scans players' advancement data for newly completed milestones. Completed advancements are
     *  persisted to disk, so each milestone is detected once, shortly after it is earned. */
    private static void checkAdvancements(MinecraftServer server, PwdConfig config) {
        // With no milestones configured or nobody online, there is nothing to detect.
        if (config.progression.advancements.isEmpty() || server.getPlayerList().getPlayers().isEmpty()) {
            return;
        }
        for (Map.Entry<String, Double> entry : config.progression.advancements.entrySet()) {
            String advancementId = entry.getKey();
            if (entry.getValue() == null || progression.hasAdvancement(advancementId)) {
                continue;
            }
            // tryParse yields null for a malformed id; the warning is logged once and the entry is
            // skipped on every later scan.
            Identifier id = Identifier.tryParse(advancementId);
            if (id == null) {
                warnOnce(advancementId, "is not a valid advancement id");
                continue;
            }
            AdvancementHolder holder = server.getAdvancements().get(id);
            if (holder == null) {
                warnOnce(advancementId, "does not exist on this server");
                continue;
            }
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // One online player completing the advancement records it for the whole world; the
                // break stops after the first such player, so one scan announces it at most once.
                if (player.getAdvancements().getOrStartProgress(holder).isDone()) {
                    if (progression.addAdvancement(advancementId)) {
                        announce(server, config, Advancement.name(holder), advancementId, entry.getValue());
                    }
                    break;
                }
            }
        }
    }

    private static void announce(MinecraftServer server, PwdConfig config, Component what, String key, double points) {
        // Logged for every milestone, even when in-game announcements are off or the server is
        // null.
        Pwd.LOGGER.info("Milestone reached: {} (+{} difficulty)", key, points);
        if (!config.progression.announce || server == null) {
            return;
        }
        Component message = Component.literal("The world grows more dangerous: ").withStyle(ChatFormatting.RED)
                .append(what)
                .append(Component.literal(String.format(Locale.ROOT, " (+%.2f difficulty)", points))
                        .withStyle(ChatFormatting.DARK_GRAY));
        // false sends it as a chat message rather than the action-bar overlay.
        server.getPlayerList().broadcastSystemMessage(message, false);
    }

    private static void warnOnce(String advancementId, String problem) {
        // Set.add returns false for an id already warned about, which suppresses repeats until the
        // next server start.
        if (warnedAdvancements.add(advancementId)) {
            Pwd.LOGGER.warn("Configured advancement '{}' {} - it will never be counted", advancementId, problem);
        }
    }

    public static Path stateFile(MinecraftServer server) {
        // Resolves to data/progressive_world_difficulty.json under the world's root folder, so
        // each world keeps its own progression.
        return server.getWorldPath(LevelResource.ROOT).resolve("data").resolve("progressive_world_difficulty.json");
    }
}
