// Stand-in for Minecraft's AdvancementProgress (not rebuilt).
package net.minecraft.advancements;

public record AdvancementProgress(boolean isDone) {
}
