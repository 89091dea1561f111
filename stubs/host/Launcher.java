// Stand-in for the host (the mod loader and the game, not rebuilt): boots one loader's entry of the mod, starts the
// stand-in server in a game directory, and plays out the lines typed on standard input. See the README for them.
package host;

import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class Launcher {

    private final MinecraftServer server;
    private final Map<Identifier, Object> testFunctions;
    private final List<Mob> mobs = new ArrayList<>();
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final Map<ServerPlayer, Integer> messagesShown = new HashMap<>();
    /** Who types the commands; null for the console. */
    private ServerPlayer current;

    private Launcher(MinecraftServer server, Map<Identifier, Object> testFunctions) {
        this.server = server;
        this.testFunctions = testFunctions;
    }

    /** {@code Launcher fabric|forge|neoforge [game directory, default run]}. */
    public static void main(String[] args) throws Exception {
        System.getProperties().putIfAbsent("org.slf4j.simpleLogger.logFile", "System.out");
        System.getProperties().putIfAbsent("org.slf4j.simpleLogger.showThreadName", "false");
        Launcher launcher = boot(args.length > 0 ? args[0] : "fabric", Path.of(args.length > 1 ? args[1] : "run"));
        System.out.println("Server started. Type a line, or stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            System.out.print(launcher.handle(line.trim()));
        }
        launcher.server.stopServer();
    }

    /** Boots the loader's entry of the mod as that loader does, then starts the server. */
    public static Launcher boot(String loader, Path gameDir) throws ReflectiveOperationException, IOException {
        Map<Identifier, Object> testFunctions = new TreeMap<>(Comparator.comparing(Identifier::toString));
        switch (loader) {
            case "fabric" -> {
                FabricLoader.getInstance().setGameDir(gameDir);
                // Only the first main entrypoint is created and initialized, whereas Fabric Loader
                // runs every main entrypoint of every mod and also accepts object entries, which
                // getAsString rejects here.
                String entry = JsonParser.parseString(resource("fabric.mod.json")).getAsJsonObject()
                        .getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
                ((ModInitializer) Class.forName(entry).getConstructor().newInstance()).onInitialize();
            }
            case "forge" -> {
                net.minecraftforge.fml.loading.FMLPaths.loadAbsolutePaths(gameDir);
                Class<?> modClass = modClass("META-INF/mods.toml", "com.quabenix.QuabeNixForge",
                        type -> type.getAnnotation(net.minecraftforge.fml.common.Mod.class).value());
                BusGroup modBusGroup = new BusGroup();
                modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBusGroup));
                // RegisterEvent fires once per registry; the host keeps what the test-function registry receives.
                RegisterEvent.getBus(modBusGroup).post(new RegisterEvent(Registries.ENTITY_TYPE, (id, value) -> { }));
                RegisterEvent.getBus(modBusGroup).post(new RegisterEvent(Registries.TEST_FUNCTION, testFunctions::put));
            }
            case "neoforge" -> {
                net.neoforged.fml.loading.FMLPaths.loadAbsolutePaths(gameDir);
                Class<?> modClass = modClass("META-INF/neoforge.mods.toml", "com.quabenix.QuabeNixNeoForge",
                        type -> type.getAnnotation(net.neoforged.fml.common.Mod.class).value());
                IEventBus modBus = BusBuilder.builder().build();
                modClass.getConstructor(IEventBus.class).newInstance(modBus);
                // NeoForge fires RegisterEvent once for each registry, but this stub posts it only
                // for attachment types.
                modBus.post(new net.neoforged.neoforge.registries.RegisterEvent(NeoForgeRegistries.Keys.ATTACHMENT_TYPES));
            }
            default -> throw new IllegalArgumentException("Unknown loader " + loader + ": fabric, forge or neoforge");
        }
        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"));
        server.start();
        return new Launcher(server, testFunctions);
    }

    /** As FML finds it: the class whose {@code @Mod} id the loader's descriptor declares. */
    private static Class<?> modClass(String descriptor, String className, Function<Class<?>, String> modId)
            throws ClassNotFoundException, IOException {
        // The class name is fixed here, whereas FML scans the mod's classes for the @Mod
        // annotation carrying the declared id.
        Class<?> modClass = Class.forName(className);
        // The descriptor is searched as plain text for modId = "id" with exactly these spaces,
        // whereas FML parses the TOML, so modId="id" written without spaces passes there but fails
        // here.
        if (!resource(descriptor).contains("modId = \"" + modId.apply(modClass) + "\"")) {
            throw new IllegalStateException(descriptor + " does not declare the mod " + modId.apply(modClass));
        }
        return modClass;
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("No " + name + " on the class path");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public MinecraftServer server() {
        return server;
    }

    /** The mob a spawn or load line printed as number n. */
    public Mob mob(int n) {
        return mobs.get(n - 1);
    }

    /** Plays out one typed line and returns what it printed, with the system messages players got meanwhile. */
    public String handle(String line) {
        StringBuilder out = new StringBuilder();
        String[] words = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                server.getCommands().performPrefixedCommand(
                        current == null ? server.createCommandSourceStack() : current.createCommandSourceStack(), line);
            } else {
                switch (words[0]) {
                    case "" -> { }
                    case "console" -> current = null;
                    case "player" -> player(words);
                    case "gear" -> gear(words);
                    case "spawn", "load" -> out.append(spawn(words));
                    case "hit" -> out.append(hit(mob(Integer.parseInt(words[1])), playerNamed(words[2]), Float.parseFloat(words[3])));
                    case "kill" -> {
                        Mob mob = mob(Integer.parseInt(words[1]));
                        mob.hurtServer((ServerLevel) mob.level(), ((ServerLevel) mob.level()).damageSources().generic(), Float.MAX_VALUE);
                        out.append("mob ").append(words[1]).append(" died\n");
                    }
                    case "die" -> out.append(hit(null, playerNamed(words[1]), Float.MAX_VALUE));
                    case "advancement" -> advancement(words);
                    case "tick" -> {
                        for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                            server.tickServer();
                        }
                    }
                    case "gametests" -> out.append(gameTests());
                    default -> out.append("Unknown line; see the README for what can be typed\n");
                }
            }
        } catch (RuntimeException e) {
            out.append("Could not do that: ").append(e).append('\n');
        }
        for (ServerPlayer player : players.values()) {
            List<String> messages = player.receivedMessages();
            for (int i = messagesShown.getOrDefault(player, 0); i < messages.size(); i++) {
                out.append('[').append(player.getScoreboardName()).append("] ").append(messages.get(i)).append('\n');
            }
            messagesShown.put(player, messages.size());
        }
        return out.toString();
    }

    private ServerPlayer playerNamed(String name) {
        ServerPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    /** {@code player NAME X Y Z [DIMENSION] [op] [creative|spectator]}: adds or moves a player, who then types. */
    private void player(String[] words) {
        ServerLevel level = server.overworld();
        int permission = 0;
        String mode = "survival";
        for (int i = 5; i < words.length; i++) {
            switch (words[i]) {
                case "op" -> permission = 4;
                case "creative", "spectator" -> mode = words[i];
                default -> level = level(words[i]);
            }
        }
        double x = Double.parseDouble(words[2]);
        double y = Double.parseDouble(words[3]);
        double z = Double.parseDouble(words[4]);
        current = players.get(words[1]);
        if (current == null) {
            current = new ServerPlayer(server, level, words[1]);
            current.setPos(x, y, z);
            players.put(words[1], current);
            server.getPlayerList().placeNewPlayer(current);
        } else {
            current.teleportTo(level, x, y, z);
        }
        current.setPermissionLevel(permission);
        current.setGameMode(mode);
    }

    private ServerLevel level(String dimension) {
        ServerLevel level = server.getLevel(new ResourceKey<Level>(Identifier.tryParse(dimension)));
        if (level == null) {
            throw new IllegalArgumentException("no dimension " + dimension);
        }
        return level;
    }

    /** {@code gear NAME ARMOR TOUGHNESS ATTACK ENCHANTMENT_LEVELS}: armour, and a main-hand weapon. */
    private void gear(String[] words) {
        ServerPlayer player = playerNamed(words[1]);
        player.getAttribute(Attributes.ARMOR).setBaseValue(Double.parseDouble(words[2]));
        player.getAttribute(Attributes.ARMOR_TOUGHNESS).setBaseValue(Double.parseDouble(words[3]));
        AttributeModifier attack = new AttributeModifier(Identifier.withDefaultNamespace("base_attack_damage"),
                Double.parseDouble(words[4]), AttributeModifier.Operation.ADD_VALUE);
        ItemEnchantments enchantments = new ItemEnchantments(
                Map.of(new Holder<>(new Enchantment("sharpness")), Integer.parseInt(words[5])));
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Map.of(Attributes.ATTACK_DAMAGE, attack), enchantments));
    }

    /**
     * {@code spawn TYPE X Y Z [REASON] [DIMENSION]} (reason NATURAL by default), or
     * {@code load TYPE X Y Z [DIMENSION]} for a mob read from saved data.
     */
    private String spawn(String[] words) {
        EntityType<?> type = EntityTypes.byString(words[1]);
        if (type == null || type == EntityTypes.PLAYER) {
            throw new IllegalArgumentException("no mob " + words[1]);
        }
        ServerLevel level = server.overworld();
        EntitySpawnReason reason = EntitySpawnReason.NATURAL;
        for (int i = 5; i < words.length; i++) {
            try {
                reason = EntitySpawnReason.valueOf(words[i].toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                level = level(words[i]);
            }
        }
        Mob mob;
        if (words[0].equals("load")) {
            CompoundTag tag = new CompoundTag();
            tag.putDouble("x", Double.parseDouble(words[2]));
            tag.putDouble("y", Double.parseDouble(words[3]));
            tag.putDouble("z", Double.parseDouble(words[4]));
            mob = (Mob) level.loadEntity(type, tag);
        } else {
            mob = (Mob) type.spawn(level, new BlockPos(Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                    Integer.parseInt(words[4])), reason);
        }
        mobs.add(mob);
        return String.format(Locale.ROOT, "mob %d: %s health %.2f/%.2f armor %.2f speed %.2f knockback resistance %.2f%n",
                mobs.size(), EntityType.getKey(mob.getType()), mob.getHealth(), mob.getMaxHealth(),
                mob.getAttributeValue(Attributes.ARMOR), mob.getAttributeValue(Attributes.MOVEMENT_SPEED),
                mob.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
    }

    /** A hit on a player, by a mob or by nothing; a player it kills respawns where it stood. */
    private String hit(Mob attacker, ServerPlayer player, float amount) {
        ServerLevel level = (ServerLevel) player.level();
        float before = player.getHealth();
        player.hurtServer(level, attacker == null ? level.damageSources().generic()
                : level.damageSources().mobAttack(attacker), amount);
        if (!player.isDeadOrDying()) {
            return String.format(Locale.ROOT, "%s took %.2f damage, health %.2f%n",
                    player.getScoreboardName(), before - player.getHealth(), player.getHealth());
        }
        // A killed player respawns at once, with false marking a death, whereas in the game a dead
        // player stays on the death screen until the client asks to respawn.
        server.getPlayerList().respawn(player, false);
        return player.getScoreboardName() + " died and respawned\n";
    }

    /** {@code advancement NAME ID}: the player completes the advancement. */
    private void advancement(String[] words) {
        Identifier id = Identifier.tryParse(words[2]);
        AdvancementHolder advancement = id == null ? null : server.getAdvancements().get(id);
        if (advancement == null) {
            throw new IllegalArgumentException("no advancement " + words[2]);
        }
        playerNamed(words[1]).getAdvancements().award(advancement);
    }

    /** Runs each registered game test with a helper whose structure stands away from the world origin. */
    @SuppressWarnings("unchecked")
    private String gameTests() {
        StringBuilder out = new StringBuilder();
        int passed = 0;
        for (Map.Entry<Identifier, Object> test : testFunctions.entrySet()) {
            GameTestHelper helper = new GameTestHelper(server.overworld(), new BlockPos(1000, 64, 1000));
            String failure;
            try {
                ((Consumer<GameTestHelper>) test.getValue()).accept(helper);
                // Success is checked once, right after the function returns, whereas the game's
                // test runner keeps ticking a test until it succeeds or times out, so a test that
                // waits on later ticks fails here.
                failure = helper.hasSucceeded() ? null : "did not succeed";
            } catch (RuntimeException e) {
                failure = e.getMessage();
            }
            out.append(failure == null ? "PASS " : "FAIL ").append(test.getKey())
                    .append(failure == null ? "" : ": " + failure).append('\n');
            passed += failure == null ? 1 : 0;
        }
        return out.append(passed).append(" passed, ").append(testFunctions.size() - passed).append(" failed\n").toString();
    }
}
