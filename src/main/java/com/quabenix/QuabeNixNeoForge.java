/*
 * Connects NeoForge to the mod's platform-neutral code: the constructor installs a NeoForge-backed
 * platform bridge, queues the mob-difficulty attachment for registration and loads the config.
 * Server lifecycle, tick, command, entity-join, damage, death and respawn events are each
 * forwarded unchanged to DifficultyManager, MobScaler, DamageScaling or DifficultyCommand. Per-mob
 * difficulty lives in a NeoForge data attachment, and shared code reaches it only through the
 * platform bridge's get, set and has methods.
 */
package com.quabenix;

import com.mojang.serialization.Codec;
import com.quabenix.command.DifficultyCommand;
import com.quabenix.config.ConfigManager;
import com.quabenix.difficulty.DifficultyManager;
import com.quabenix.platform.PwdPlatform;
import com.quabenix.scaling.DamageScaling;
import com.quabenix.scaling.MobScaler;

import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * NeoForge entrypoint. Installs the platform bridge, registers the mob-difficulty data attachment
 * on the mod bus, reads the config, and registers the game event subscribers on
 * {@code NeoForge.EVENT_BUS}.
 */
@Mod("quabenix")
public class QuabeNixNeoForge {

    /**
     * Entries added here can only be resolved after the register is attached to the mod bus in the
     * constructor and the registry events have run.
     */
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "quabenix");

    /** Per-mob difficulty, serialized with the mob. Defaults to 0. */
    private static final Supplier<AttachmentType<Double>> MOB_DIFFICULTY = ATTACHMENT_TYPES.register(
            "mob_difficulty",
            () -> AttachmentType.builder(() -> 0.0D)
                    .serialize(Codec.DOUBLE.fieldOf("difficulty"))
                    .build());

    /**
     * The platform bridge is installed first, so it is already in place when the config loads and
     * when any event handler runs.
     */
    public QuabeNixNeoForge(IEventBus modBus) {
        Pwd.setPlatform(new NeoForgePlatform());
        // Hooks the deferred register into the mod bus, which is what actually registers the
        // mob_difficulty attachment type.
        ATTACHMENT_TYPES.register(modBus);
        ConfigManager.load();

        // Registering the class rather than an instance means only its static @SubscribeEvent
        // methods are bound.
        NeoForge.EVENT_BUS.register(GameEvents.class);
        Pwd.LOGGER.info("Progressive World Difficulty ready");
    }

    /**
     * Subscribers for game (non-mod-bus) events, registered on {@code NeoForge.EVENT_BUS} by the
     * constructor above.
     */
    public static final class GameEvents {

        /**
         * Only holds static handlers, so it is never instantiated.
         */
        private GameEvents() {
        }

        // --- Server lifecycle ---

        @SubscribeEvent
        public static void onServerStarting(ServerStartingEvent event) {
            DifficultyManager.onServerStarting(event.getServer());
        }

        @SubscribeEvent
        public static void onServerStopping(ServerStoppingEvent event) {
            DifficultyManager.onServerStopping(event.getServer());
        }

        /**
         * Post fires after the server has finished each tick, so the manager sees that tick's
         * results.
         */
        @SubscribeEvent
        public static void onServerTick(ServerTickEvent.Post event) {
            DifficultyManager.onEndTick(event.getServer());
        }

        // --- Commands ---

        @SubscribeEvent
        public static void onRegisterCommands(RegisterCommandsEvent event) {
            DifficultyCommand.register(event.getDispatcher(), event.getBuildContext(), event.getCommandSelection());
        }

        // --- Mob scaling ---

        /**
         * Hands entities joining a server level to {@link MobScaler}, together with whether they were
         * loaded from disk and, for mobs, their spawn reason.
         */
        @SubscribeEvent
        public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
            // Entities joining client-side levels are ignored, so scaling only runs on the server.
            if (event.getLevel() instanceof ServerLevel level) {
                MobScaler.onEntityLoad(event.getEntity(), level, event.loadedFromDisk(), spawnReasonOf(event.getEntity()));
            }
        }

        // --- Damage ---

        /**
         * Lets {@link DamageScaling} adjust incoming damage; the amount is only written back when it
         * changed.
         */
        @SubscribeEvent
        public static void onIncomingDamage(LivingIncomingDamageEvent event) {
            // The only thing DamageScaling learns about the victim is whether it is a player.
            float newAmount = DamageScaling.scale(event.getAmount(), event.getSource(), event.getEntity() instanceof Player);
            // This is an exact float comparison, so an unchanged amount leaves the event
            // untouched.
            if (newAmount != event.getAmount()) {
                event.setAmount(newAmount);
            }
        }

        // --- Deaths and respawns ---

        @SubscribeEvent
        public static void onLivingDeath(LivingDeathEvent event) {
            DifficultyManager.onEntityDeath(event.getEntity(), event.getSource());
        }

        @SubscribeEvent
        public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
            // The respawned player is passed in both argument positions; isEndConquered is true
            // when the respawn follows leaving the End through its exit portal.
            if (event.getEntity() instanceof ServerPlayer player) {
                DifficultyManager.onPlayerRespawn(player, player, event.isEndConquered());
            }
        }
    }

    /**
     * Entities that are not mobs reach MobScaler with a null spawn reason.
     */
    private static EntitySpawnReason spawnReasonOf(Entity entity) {
        return entity instanceof Mob mob ? mob.getSpawnType() : null;
    }

    /** {@link PwdPlatform} backed by NeoForge attachments and {@link FMLPaths}. */
    private static final class NeoForgePlatform implements PwdPlatform {

        @Override
        public Path configDir() {
            return FMLPaths.CONFIGDIR.get();
        }

        @Override
        public Double mobDifficulty(Mob mob) {
            // Returns null when the attachment was never set, rather than the 0.0 default, so a
            // mob that was never scaled can be told apart from one given difficulty 0.
            return mob.getExistingDataOrNull(MOB_DIFFICULTY.get());
        }

        @Override
        public void setMobDifficulty(Mob mob, double difficulty) {
            // The value is stored under the codec's "difficulty" field and is saved and loaded
            // with the mob.
            mob.setData(MOB_DIFFICULTY.get(), difficulty);
        }

        @Override
        public boolean hasMobDifficulty(Mob mob) {
            // True only once the attachment exists on this mob, for example after
            // setMobDifficulty.
            return mob.hasData(MOB_DIFFICULTY.get());
        }
    }
}
