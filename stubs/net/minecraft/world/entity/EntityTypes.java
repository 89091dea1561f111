// Stand-in for Minecraft's EntityTypes (not rebuilt): a few kinds with their vanilla ids, categories and base values.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;

public final class EntityTypes {

    private static final Map<Identifier, EntityType<?>> BY_ID = new HashMap<>();

    public static final EntityType<Zombie> ZOMBIE = register("zombie", "Zombie", MobCategory.MONSTER, Zombie::new, 20, 2, 0.23);
    public static final EntityType<Mob> COW = register("cow", "Cow", MobCategory.CREATURE, Mob::new, 10, 0, 0.2);
    public static final EntityType<Mob> WITHER = register("wither", "Wither", MobCategory.MONSTER, Mob::new, 300, 4, 0.6);
    public static final EntityType<Mob> ENDER_DRAGON =
            register("ender_dragon", "Ender Dragon", MobCategory.MONSTER, Mob::new, 200, 0, 0.7);
    public static final EntityType<Mob> WARDEN = register("warden", "Warden", MobCategory.MONSTER, Mob::new, 500, 0, 0.3);
    public static final EntityType<Mob> ELDER_GUARDIAN =
            register("elder_guardian", "Elder Guardian", MobCategory.MONSTER, Mob::new, 80, 0, 0.3);
    public static final EntityType<Entity> PLAYER = register("player", "Player", MobCategory.MISC, null, 20, 0, 0.1);

    private EntityTypes() {
    }

    /** The kind with this id, or null. */
    public static EntityType<?> byString(String id) {
        // Only the seven kinds registered in this stub can be found, so any other vanilla id gives
        // null, unlike the game, which registers every kind.
        Identifier parsed = Identifier.tryParse(id);
        return parsed == null ? null : BY_ID.get(parsed);
    }

    private static <T extends Entity> EntityType<T> register(String path, String name, MobCategory category,
            EntityType.EntityFactory<T> factory, double maxHealth, double armor, double speed) {
        Identifier id = Identifier.withDefaultNamespace(path);
        EntityType<T> type = new EntityType<>(id, name, category, factory,
                Map.of(Attributes.MAX_HEALTH, maxHealth, Attributes.ARMOR, armor, Attributes.MOVEMENT_SPEED, speed));
        BY_ID.put(id, type);
        return type;
    }
}
