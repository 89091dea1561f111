// Stand-in for Minecraft's Registry (not rebuilt): only a type for the keys of registries.
package net.minecraft.core;

public interface Registry<T> {
}
