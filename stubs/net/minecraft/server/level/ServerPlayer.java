// Stand-in for Minecraft's ServerPlayer (not rebuilt): name, game mode, permission level, advancements and the
// system messages received.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {

    private final MinecraftServer server;
    private final String name;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private final List<String> receivedMessages = new ArrayList<>();
    private String gameMode = "survival";
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level);
        this.server = server;
        this.name = name;
        // As an offline-mode server does, so a player is the same player after a restart.
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getScoreboardName() {
        return name;
    }

    /** survival, creative or spectator. */
    public void setGameMode(String mode) {
        gameMode = mode;
    }

    public boolean isCreative() {
        return gameMode.equals("creative");
    }

    public boolean isSpectator() {
        return gameMode.equals("spectator");
    }

    /** 0 for a player, 4 for an operator. */
    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public void sendSystemMessage(Component message) {
        receivedMessages.add(message.getString());
    }

    public List<String> receivedMessages() {
        return receivedMessages;
    }

    /** Moves the player; in another level it leaves the old one and joins the new one. */
    public void teleportTo(ServerLevel target, double x, double y, double z) {
        setPos(x, y, z);
        if (target != level) {
            ((ServerLevel) level).players.remove(this);
            level = target;
            target.addFreshEntity(this);
        }
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this::sendSystemMessage, new Vec3(getX(), getY(), getZ()),
                (ServerLevel) level, permissionLevel);
    }
}
