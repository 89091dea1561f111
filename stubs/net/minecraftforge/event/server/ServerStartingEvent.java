// Stand-in for Forge's ServerStartingEvent (not rebuilt).
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.bus.EventBus;

/**
 * Forge posts this as the server starts, while this stub's bus runs listeners only when post is
 * called.
 */
public final class ServerStartingEvent {

    public static final EventBus<ServerStartingEvent> BUS = new EventBus<>();

    private final MinecraftServer server;

    public ServerStartingEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
