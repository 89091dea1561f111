// Stand-in for Minecraft's Enchantment (not rebuilt).
package net.minecraft.world.item.enchantment;

public record Enchantment(String name) {
}
