package com.quabenix.compat;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;

public final class SpawnContext {
    // Weak keys so entities that never get looked up can still be garbage collected.
    private static final Map<Entity, EntitySpawnReason> SPAWN_REASONS = Collections.synchronizedMap(new WeakHashMap<Entity, EntitySpawnReason>());
    // Entities whose data was read from saved NBT rather than freshly spawned.
    private static final Set<Entity> FROM_DISK = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<Entity, Boolean>()));

    private SpawnContext() {
    }

    /**
     * Nulls are ignored, and a later call for the same entity replaces the earlier reason.
     */
    public static void rememberSpawnReason(Entity entity, EntitySpawnReason reason) {
        if (entity != null && reason != null) {
            SPAWN_REASONS.put(entity, reason);
        }
    }

    /**
     * The reason is removed, so a second call for the same entity returns null.
     */
    public static EntitySpawnReason takeSpawnReason(Entity entity) {
        return SPAWN_REASONS.remove(entity);
    }

    public static void markFromDisk(Entity entity) {
        if (entity != null) {
            FROM_DISK.add(entity);
        }
    }

    /**
     * Also clears the flag, so only the first check after a load sees true.
     */
    public static boolean takeFromDisk(Entity entity) {
        return FROM_DISK.remove(entity);
    }
}
