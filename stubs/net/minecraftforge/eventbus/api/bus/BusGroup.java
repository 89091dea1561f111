// Stand-in for Forge's BusGroup (not rebuilt): names the group of buses of one mod.
package net.minecraftforge.eventbus.api.bus;

public final class BusGroup {
}
