/*
 * Connects the mod's shared difficulty core to Forge: the constructor installs a Forge-backed
 * platform, loads the config, and subscribes handlers for server lifecycle, ticks, commands,
 * entity joins, damage, deaths and respawns, each forwarding to the core. Mob difficulty is stored
 * in each mob's persistent NBT data under one key, so it stays with the mob across saves. Game
 * tests are gathered and registered only when the game-test system is enabled.
 */
package com.quabenix;

import com.quabenix.command.DifficultyCommand;
import com.quabenix.config.ConfigManager;
import com.quabenix.difficulty.DifficultyManager;
import com.quabenix.gametest.ScalingGameTests;
import com.quabenix.platform.PwdPlatform;
import com.quabenix.scaling.DamageScaling;
import com.quabenix.scaling.MobScaler;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.gametest.ForgeGameTestHooks;
import net.minecraftforge.registries.RegisterEvent;

/** Forge entry point: wires the platform-agnostic core into the Forge event bus. */
@Mod("quabenix")
public final class QuabeNixForge {

    /**
     * NBT key under which a mob's difficulty is kept in its persistent data; the read, write and
     * presence checks below all use it.
     */
    private static final String DIFFICULTY_KEY = "quabenix:difficulty";

    public QuabeNixForge(FMLJavaModLoadingContext context) {
        // The platform is installed first, so the config load and every listener registered
        // afterward find it in place.
        Pwd.setPlatform(new ForgePlatform());
        ConfigManager.load();

        ServerStartingEvent.BUS.addListener(event -> DifficultyManager.onServerStarting(event.getServer()));
        ServerStoppingEvent.BUS.addListener(event -> DifficultyManager.onServerStopping(event.getServer()));
        TickEvent.ServerTickEvent.Post.BUS.addListener(event -> DifficultyManager.onEndTick(event.server()));
        RegisterCommandsEvent.BUS.addListener(event ->
                DifficultyCommand.register(event.getDispatcher(), event.getBuildContext(), event.getCommandSelection()));
        EntityJoinLevelEvent.BUS.addListener(event -> onEntityJoinLevel(event));
        LivingHurtEvent.BUS.addListener(event -> onIncomingDamage(event));
        LivingDeathEvent.BUS.addListener(event -> DifficultyManager.onEntityDeath(event.getEntity(), event.getSource()));
        PlayerEvent.PlayerRespawnEvent.BUS.addListener(event -> onPlayerRespawn(event));

        registerGameTests(context);
        Pwd.LOGGER.info("Progressive World Difficulty ready");
    }

    /**
     * Registers {@link ScalingGameTests} with the game-test registry.
     *
     * <p>Each gathered test is handed to the registry explicitly, and only when game tests are enabled.</p>
     */
    private static void registerGameTests(FMLJavaModLoadingContext context) {
        // When game tests are off, neither the gathering nor the registry listener happens.
        if (!ForgeGameTestHooks.isGametestEnabled()) {
            return;
        }
        // Tests are gathered once, here, and the map is captured by the listener below.
        Map<net.minecraft.resources.Identifier, ForgeGameTestHooks.TestReference> tests =
                ForgeGameTestHooks.gatherTests(ScalingGameTests.class, null);

        RegisterEvent.getBus(context.getModBusGroup()).addListener((RegisterEvent event) -> {
            // RegisterEvent fires once per registry, so every registry other than test functions
            // is ignored.
            if (!net.minecraft.core.registries.Registries.TEST_FUNCTION.equals(event.getRegistryKey())) {
                return;
            }
            tests.forEach((id, test) -> {
                Pwd.LOGGER.info("Registering game test {}", id);
                event.register(net.minecraft.core.registries.Registries.TEST_FUNCTION, id, test::consumer);
            });
        });
    }

    /**
     * Only server levels are handled. Non-mob entities pass a null spawn reason, and the
     * loadedFromDisk flag lets the scaler tell reloads from fresh spawns.
     */
    private static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            MobScaler.onEntityLoad(event.getEntity(), level, event.loadedFromDisk(),
                    event.getEntity() instanceof Mob mob ? mob.getSpawnReason() : null);
        }
    }

    private static void onIncomingDamage(LivingHurtEvent event) {
        // The last argument says whether the entity taking damage is a player.
        float scaled = DamageScaling.scale(event.getAmount(), event.getSource(), event.getEntity() instanceof Player);
        // The amount is written back only when scaling changed it, leaving the event untouched
        // otherwise.
        if (scaled != event.getAmount()) {
            event.setAmount(scaled);
        }
    }

    private static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            DifficultyManager.onPlayerRespawn(player, player, event.isEndConquered());
        }
    }

    private static final class ForgePlatform implements PwdPlatform {
        @Override
        public java.nio.file.Path configDir() { return FMLPaths.CONFIGDIR.get(); }

        @Override
        public Double mobDifficulty(Mob mob) {
            // Persistent data belongs to the mob and is saved with it.
            CompoundTag data = mob.getPersistentData();
            // A missing key gives null, meaning the mob was never assigned a difficulty, which is
            // distinct from a stored 0.0. The 0.0 fallback applies only when the key is present
            // but cannot be read as a double.
            return data.contains(DIFFICULTY_KEY) ? data.getDoubleOr(DIFFICULTY_KEY, 0.0) : null;
        }

        @Override
        public void setMobDifficulty(Mob mob, double difficulty) {
            mob.getPersistentData().putDouble(DIFFICULTY_KEY, difficulty);
        }

        @Override
        public boolean hasMobDifficulty(Mob mob) {
            return mob.getPersistentData().contains(DIFFICULTY_KEY);
        }
    }
}
