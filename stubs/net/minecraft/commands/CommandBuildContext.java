// Stand-in for Minecraft's CommandBuildContext (not rebuilt): handed to command registration, unused here.
package net.minecraft.commands;

public final class CommandBuildContext {
}
