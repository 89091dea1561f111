// Stand-in for Minecraft's DifficultyInstance (not rebuilt): the local difficulty handed to Mob.finalizeSpawn.
package net.minecraft.world;

public final class DifficultyInstance {
}
