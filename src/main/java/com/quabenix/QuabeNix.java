/*
 * Connects the mod to Fabric at startup. It installs the Fabric-backed platform handle, loads the
 * config, and then routes server start, stop, tick, entity load, death, respawn and command
 * registration to the difficulty, scaling and command classes. Each mob's difficulty is stored as
 * a persistent double attachment, which the nested platform class reads and writes for the
 * loader-neutral code. Callbacks only receive the handle after the platform is set, so any of them
 * calling Pwd.platform() never sees it unset.
 */
package com.quabenix;

import com.mojang.serialization.Codec;
import com.quabenix.command.DifficultyCommand;
import com.quabenix.compat.SpawnContext;
import com.quabenix.config.ConfigManager;
import com.quabenix.difficulty.DifficultyManager;
import com.quabenix.platform.PwdPlatform;
import com.quabenix.scaling.MobScaler;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.Mob;

/**
 * Fabric platform implementation.
 *
 *   - ServerEntityEvents.ENTITY_LOAD fires for BOTH newly spawned and reloaded entities, so this
 *     class tells them apart via {@code SpawnContext.takeFromDisk(entity)} and gets the spawn reason
 *     from {@code SpawnContext.takeSpawnReason(entity)}, both fed by the mixins.
 *   - Per-mob data is a persistent AttachmentType.
 */
public class QuabeNix implements ModInitializer {

    /** Per-mob difficulty snapshot. Persistent: survives chunk unload/reload. */
    public static final AttachmentType<Double> MOB_DIFFICULTY = AttachmentRegistry.createPersistent(
            Pwd.id("mob_difficulty"), Codec.DOUBLE);

    @Override
    public void onInitialize() {
        // This runs first because Pwd.platform() throws IllegalStateException until it is set, and
        // any code below that reaches it would fail otherwise.
        Pwd.setPlatform(new FabricPlatform());
        ConfigManager.load();

        ServerLifecycleEvents.SERVER_STARTING.register(DifficultyManager::onServerStarting);
        ServerLifecycleEvents.SERVER_STOPPING.register(DifficultyManager::onServerStopping);
        // Runs at the end of every server tick.
        ServerTickEvents.END_SERVER_TICK.register(DifficultyManager::onEndTick);

        // ENTITY_LOAD fires for spawns and reloads alike.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> MobScaler.onEntityLoad(entity,
                level, SpawnContext.takeFromDisk(entity), SpawnContext.takeSpawnReason(entity)));

        // Fires after any living entity dies, not only players or mobs.
        ServerLivingEntityEvents.AFTER_DEATH.register(DifficultyManager::onEntityDeath);
        ServerPlayerEvents.AFTER_RESPAWN.register(DifficultyManager::onPlayerRespawn);

        CommandRegistrationCallback.EVENT.register(DifficultyCommand::register);

        Pwd.LOGGER.info("Progressive World Difficulty ready");
    }

    /** Fabric glue for the loader-neutral core. */
    private static final class FabricPlatform implements PwdPlatform {

        @Override
        public Path configDir() {
            return FabricLoader.getInstance().getConfigDir();
        }

        @Override
        public Double mobDifficulty(Mob mob) {
            // Returns null when the mob has no difficulty attached yet. Callers that must tell
            // "unset" from a stored value should use hasMobDifficulty.
            return mob.getAttached(MOB_DIFFICULTY);
        }

        @Override
        public void setMobDifficulty(Mob mob, double difficulty) {
            // The double is boxed into the persistent attachment, so it is saved and restored with
            // the entity.
            mob.setAttached(MOB_DIFFICULTY, difficulty);
        }

        @Override
        public boolean hasMobDifficulty(Mob mob) {
            return mob.hasAttached(MOB_DIFFICULTY);
        }
    }
}
