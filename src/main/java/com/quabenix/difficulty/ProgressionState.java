package com.quabenix.difficulty;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quabenix.Pwd;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Persistent record of one world's progression milestones, saved as a small JSON file. It tracks
 * three things:
 *
 * <ul>
 *   <li>which bosses have been defeated,</li>
 *   <li>which advancements have been earned, and</li>
 *   <li>when each player has died recently.</li>
 * </ul>
 *
 * <p>The file is only written when something changed since the last save.
 */
public final class ProgressionState {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Insertion order keeps the saved file in the order milestones were earned, and repeated IDs
     * collapse to one entry.
     */
    private final Set<String> bossKills = new LinkedHashSet<>();
    private final Set<String> advancements = new LinkedHashSet<>();
    /** Player UUID string -> recent death timestamps (game ticks). */
    private final Map<String, List<Long>> deaths = new LinkedHashMap<>();

    private boolean dirty;

    public static ProgressionState load(Path file) {
        ProgressionState state = new ProgressionState();
        if (Files.notExists(file)) {
            return state;
        }
        try {
            String json = Files.readString(file, StandardCharsets.UTF_8);
            Data data = GSON.fromJson(json, Data.class);
            if (data != null) {
                if (data.bossKills != null) state.bossKills.addAll(data.bossKills);
                if (data.advancements != null) state.advancements.addAll(data.advancements);
                // prune and recordDeath edit these per-player lists in place.
                if (data.deaths != null) state.deaths.putAll(data.deaths);
            }
        } catch (Exception e) {
            // Any read or parse failure yields an empty state instead of aborting. The unreadable
            // file is overwritten on the next dirty save.
            Pwd.LOGGER.error("Could not read {} - starting from no milestones. Cause: {}", file, e.toString());
        }
        return state;
    }

    /** Writes the state to disk if anything changed since the last save. */
    public void saveIfDirty(Path file) {
        if (!dirty) {
            return;
        }
        try {
            Files.createDirectories(file.getParent());
            Data data = new Data();
            data.bossKills = new ArrayList<>(bossKills);
            data.advancements = new ArrayList<>(advancements);
            // Shallow copy: the per-player lists are shared with the live state, but they are
            // serialized straight away.
            data.deaths = new LinkedHashMap<>(deaths);
            Files.writeString(file, GSON.toJson(data), StandardCharsets.UTF_8);
            // Cleared only after a successful write, so a failed save is retried on the next call.
            dirty = false;
        } catch (Exception e) {
            Pwd.LOGGER.error("Could not write {}: {}", file, e.toString());
        }
    }

    public boolean hasBossKill(String entityId) {
        return bossKills.contains(entityId);
    }

    public boolean hasAdvancement(String advancementId) {
        return advancements.contains(advancementId);
    }

    /**
     * True only the first time an ID is added. Repeats leave the dirty flag alone.
     */
    public boolean addBossKill(String entityId) {
        if (bossKills.add(entityId)) {
            dirty = true;
            return true;
        }
        return false;
    }

    public boolean addAdvancement(String advancementId) {
        if (advancements.add(advancementId)) {
            dirty = true;
            return true;
        }
        return false;
    }

    /**
     * Records a player death if the per-player cooldown has elapsed. Returns true when the death
     * was recorded, false if it fell inside the cooldown.
     */
    public boolean recordDeath(UUID player, long gameTime, long windowTicks, long cooldownTicks) {
        List<Long> times = deaths.computeIfAbsent(player.toString(), id -> new ArrayList<>());
        prune(times, gameTime, windowTicks);
        // Treats the last entry as the newest. This holds for entries appended here, because
        // anything later than gameTime is pruned first. With cooldown 100, a death at 1000 after
        // one at 950 is rejected.
        if (!times.isEmpty() && gameTime - times.get(times.size() - 1) < cooldownTicks) {
            return false;
        }
        times.add(gameTime);
        dirty = true;
        return true;
    }

    /** How many of this player's recorded deaths still fall inside the window. */
    public int recentDeaths(UUID player, long gameTime, long windowTicks) {
        List<Long> times = deaths.get(player.toString());
        if (times == null || times.isEmpty()) {
            return 0;
        }
        int before = times.size();
        // Pruning edits the stored list during a read, so a shrink must mark the state dirty or
        // the trimmed list would never reach disk.
        prune(times, gameTime, windowTicks);
        if (times.size() != before) {
            dirty = true;
        }
        return times.size();
    }

    /** Forgets a player's death history. */
    public void clearDeaths(UUID player) {
        // Clearing a player with no history does not trigger a save.
        if (deaths.remove(player.toString()) != null) {
            dirty = true;
        }
    }

    private static void prune(List<Long> times, long gameTime, long windowTicks) {
        // Drops null entries, timestamps later than gameTime (for example after the world clock
        // was reset) and anything older than the window. With gameTime 1000 and window 600, a
        // death at 400 is kept and one at 399 is dropped.
        times.removeIf(time -> time == null || time > gameTime || gameTime - time > windowTicks);
    }

    public Set<String> bossKills() {
        return Collections.unmodifiableSet(bossKills);
    }

    public Set<String> advancements() {
        return Collections.unmodifiableSet(advancements);
    }

    /** On-disk shape of the state file. */
    private static class Data {
        List<String> bossKills;
        List<String> advancements;
        Map<String, List<Long>> deaths;
    }
}
