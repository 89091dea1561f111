// Stand-in for Minecraft's PlayerAdvancements (not rebuilt): which advancements one player has done.
package net.minecraft.server;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;

public final class PlayerAdvancements {

    private final Set<AdvancementHolder> done = new HashSet<>();

    public void award(AdvancementHolder advancement) {
        done.add(advancement);
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return new AdvancementProgress(done.contains(advancement));
    }
}
