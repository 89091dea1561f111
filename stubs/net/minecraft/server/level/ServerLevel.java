// Stand-in for Minecraft's ServerLevel (not rebuilt): a dimension of the server, its players, and entities joining it
// with each loader's join event.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ServerLevel extends Level implements ServerLevelAccessor {

    final List<ServerPlayer> players = new ArrayList<>();
    private final MinecraftServer server;
    private final DamageSources damageSources = new DamageSources();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    /** A new entity joins this level. */
    public void addFreshEntity(Entity entity) {
        join(entity, false);
    }

    /** An entity read from saved data: it loads the data, then joins as loaded from disk. */
    public <T extends Entity> T loadEntity(EntityType<T> type, CompoundTag tag) {
        T entity = type.create(this);
        entity.load(tag);
        join(entity, true);
        return entity;
    }

    private void join(Entity entity, boolean loadedFromDisk) {
        if (entity instanceof ServerPlayer player) {
            players.add(player);
        }
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        EntityJoinLevelEvent.BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk));
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(entity, this, loadedFromDisk));
    }
}
