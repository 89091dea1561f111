// Stand-in for Minecraft's ChatFormatting (not rebuilt): the styles the mod names; text stays plain.
package net.minecraft;

public enum ChatFormatting {
    GRAY, RED, DARK_GRAY
}
