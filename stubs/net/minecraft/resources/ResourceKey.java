// Stand-in for Minecraft's ResourceKey (not rebuilt): the id of an entry of the type T.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
}
