// Stand-in for Forge's PlayerEvent (not rebuilt): the respawn of a player.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.bus.EventBus;

/**
 * In Forge, PlayerRespawnEvent is a subclass of PlayerEvent, while here the two stand apart and
 * the respawn event stores the player itself.
 */
public final class PlayerEvent {

    private PlayerEvent() {
    }

    public static final class PlayerRespawnEvent {

        public static final EventBus<PlayerRespawnEvent> BUS = new EventBus<>();

        private final Player player;
        private final boolean endConquered;

        public PlayerRespawnEvent(Player player, boolean endConquered) {
            this.player = player;
            this.endConquered = endConquered;
        }

        public Player getEntity() {
            return player;
        }

        public boolean isEndConquered() {
            return endConquered;
        }
    }
}
