package com.quabenix.platform;

import java.nio.file.Path;

import net.minecraft.world.entity.Mob;

/**
 * Loader-specific hooks: resolving the config directory and storing/reading the per-mob scaled
 * difficulty.
 */
public interface PwdPlatform {

    /** Directory for editable config files. */
    Path configDir();

    /** The difficulty a mob was scaled to, or {@code null} if none was recorded. */
    Double mobDifficulty(Mob mob);

    /** Records the difficulty a mob was scaled to. */
    void setMobDifficulty(Mob mob, double value);

    /** True when a difficulty has already been recorded for this mob. */
    boolean hasMobDifficulty(Mob mob);
}
