// Stand-in for Minecraft's AdvancementHolder (not rebuilt): an advancement by id.
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id) {
}
