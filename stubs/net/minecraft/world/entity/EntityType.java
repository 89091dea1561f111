// Stand-in for Minecraft's EntityType (not rebuilt): id, name, category and base attribute values of a kind of entity.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {

    private final Identifier id;
    private final String name;
    private final MobCategory category;
    private final EntityFactory<T> factory;
    private final Map<Holder<Attribute>, Double> baseValues;

    public EntityType(Identifier id, String name, MobCategory category, EntityFactory<T> factory,
            Map<Holder<Attribute>, Double> baseValues) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.factory = factory;
        this.baseValues = baseValues;
    }

    public static Identifier getKey(EntityType<?> type) {
        return type.id;
    }

    public MobCategory getCategory() {
        return category;
    }

    public Component getDescription() {
        return Component.literal(name);
    }

    /** This kind's base value of an attribute, or the attribute's default. */
    public double baseValue(Holder<Attribute> attribute) {
        return baseValues.getOrDefault(attribute, attribute.value().defaultValue());
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    /** Creates the entity at the position, hands a mob its spawn reason through finalizeSpawn, and adds it. */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level);
        entity.setPos(pos.getX(), pos.getY(), pos.getZ());
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, new DifficultyInstance(), reason, null);
        }
        level.addFreshEntity(entity);
        return entity;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
