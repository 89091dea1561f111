// Stand-in for Minecraft's ServerLevelAccessor (not rebuilt): the level type that Mob.finalizeSpawn takes.
package net.minecraft.world.level;

public interface ServerLevelAccessor {
}
