// Stand-in for Minecraft's PlayerList (not rebuilt): the online players, broadcasts, and respawns with each loader's
// respawn event.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PlayerList {

    /** The server's log. */
    public static final Logger LOGGER = LoggerFactory.getLogger("Server");

    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** A player logs in and joins its level. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        ((ServerLevel) player.level()).addFreshEntity(player);
    }

    /** Reaches every player and the log. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        LOGGER.info(message.getString());
        players.forEach(player -> player.sendSystemMessage(message));
    }

    /** The player is back with full health where it stood; endConquered is true for a return from the End. */
    public ServerPlayer respawn(ServerPlayer player, boolean endConquered) {
        player.setHealth(player.getMaxHealth());
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, player, endConquered);
        PlayerEvent.PlayerRespawnEvent.BUS.post(new PlayerEvent.PlayerRespawnEvent(player, endConquered));
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerRespawnEvent(player, endConquered));
        return player;
    }
}
