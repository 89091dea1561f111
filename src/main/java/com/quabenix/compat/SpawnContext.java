package com.quabenix.compat;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_3730;

public final class SpawnContext {
    // Weak keys so entities that never get looked up can still be garbage collected.
    private static final Map<class_1297, class_3730> SPAWN_REASONS = Collections.synchronizedMap(new WeakHashMap<class_1297, class_3730>());
    // Entities whose data was read from saved NBT rather than freshly spawned.
    private static final Set<class_1297> FROM_DISK = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<class_1297, Boolean>()));

    private SpawnContext() {
    }

    /**
     * Nulls are ignored, and a later call for the same entity replaces the earlier reason.
     */
    public static void rememberSpawnReason(class_1297 entity, class_3730 reason) {
        if (entity != null && reason != null) {
            SPAWN_REASONS.put(entity, reason);
        }
    }

    /**
     * The reason is removed, so a second call for the same entity returns null.
     */
    public static class_3730 takeSpawnReason(class_1297 entity) {
        return SPAWN_REASONS.remove(entity);
    }

    public static void markFromDisk(class_1297 entity) {
        if (entity != null) {
            FROM_DISK.add(entity);
        }
    }

    /**
     * Also clears the flag, so only the first check after a load sees true.
     */
    public static boolean takeFromDisk(class_1297 entity) {
        return FROM_DISK.remove(entity);
    }
}
