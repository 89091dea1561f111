/*
 * Exercises SpawnContext, which holds two values per entity until they are taken: a remembered
 * spawn reason and a loaded-from-disk mark. Each take returns the stored value once and clears it.
 * The two slots are independent, so taking one leaves the other in place.
 */
package com.quabenix.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;

import org.junit.jupiter.api.Test;

class SpawnContextTest {

    /**
     * create(null) gives a zombie with no level, and these tests never add it to a world.
     */
    private final Entity entity = EntityTypes.ZOMBIE.create(null);

    @Test
    void eachTakeClearsWhatItReturns() {
        SpawnContext.rememberSpawnReason(entity, EntitySpawnReason.SPAWNER);
        // The second reason replaces the first, so the take below returns BREEDING, not SPAWNER.
        SpawnContext.rememberSpawnReason(entity, EntitySpawnReason.BREEDING);
        SpawnContext.markFromDisk(entity);
        assertEquals(EntitySpawnReason.BREEDING, SpawnContext.takeSpawnReason(entity));
        assertNull(SpawnContext.takeSpawnReason(entity));
        // Taking the spawn reason left the disk mark untouched.
        assertTrue(SpawnContext.takeFromDisk(entity));
        assertFalse(SpawnContext.takeFromDisk(entity));
    }

    @Test
    void nullsAreIgnored() {
        SpawnContext.rememberSpawnReason(entity, null);
        // A null reason or a null entity is dropped without an exception, and taking for a null
        // entity answers false.
        SpawnContext.rememberSpawnReason(null, EntitySpawnReason.SPAWNER);
        SpawnContext.markFromDisk(null);
        assertNull(SpawnContext.takeSpawnReason(entity));
        assertFalse(SpawnContext.takeFromDisk(null));
    }
}
