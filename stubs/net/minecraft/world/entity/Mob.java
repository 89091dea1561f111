// Stand-in for Minecraft's Mob (not rebuilt): keeps the reason it was spawned for.
package net.minecraft.world.entity;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class Mob extends LivingEntity {

    private EntitySpawnReason spawnReason;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** Forge's name for the spawn reason; null for a mob that was not spawned. */
    public EntitySpawnReason getSpawnReason() {
        return spawnReason;
    }

    /** NeoForge's name for the spawn reason. */
    public EntitySpawnReason getSpawnType() {
        return spawnReason;
    }

    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, SpawnGroupData groupData) {
        spawnReason = reason;
        return groupData;
    }
}
