// Stand-in for Minecraft's dedicated server (not rebuilt): three dimensions, players, advancements, commands, and the
// start, tick and stop events of each loader.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(dimension, new ServerLevel(this, dimension));
        }
        commands = new Commands(Commands.CommandSelection.DEDICATED, new CommandBuildContext());
    }

    public void start() {
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        ServerStartingEvent.BUS.post(new ServerStartingEvent(this));
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStartingEvent(this));
    }

    /** One tick: every level's time moves on, then the end-of-tick events fire. */
    public void tickServer() {
        levels.values().forEach(Level::tick);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(this));
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void stopServer() {
        // Only fires the stopping events; Minecraft's stopServer also saves and closes the levels
        // and disconnects the players.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        ServerStoppingEvent.BUS.post(new ServerStoppingEvent(this));
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStoppingEvent(this));
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Commands getCommands() {
        return commands;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id()).normalize();
    }

    /** The console: permission level 4, at the origin of the overworld. */
    public CommandSourceStack createCommandSourceStack() {
        // Replies go to the server log; Minecraft places the console at the overworld's spawn
        // point, not at 0, 0, 0.
        return new CommandSourceStack(message -> PlayerList.LOGGER.info(message.getString()), new Vec3(0, 0, 0),
                overworld(), 4);
    }
}
