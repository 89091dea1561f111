// Stand-in for Minecraft's Attributes (not rebuilt): the attributes the mod reads or scales.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;

import net.minecraft.core.Holder;

public final class Attributes {

    public static final Holder<Attribute> MAX_HEALTH = new Holder<>(new Attribute("max_health", 20.0));
    public static final Holder<Attribute> MOVEMENT_SPEED = new Holder<>(new Attribute("movement_speed", 0.7));
    public static final Holder<Attribute> ARMOR = new Holder<>(new Attribute("armor", 0.0));
    public static final Holder<Attribute> ARMOR_TOUGHNESS = new Holder<>(new Attribute("armor_toughness", 0.0));
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = new Holder<>(new Attribute("knockback_resistance", 0.0));
    public static final Holder<Attribute> ATTACK_DAMAGE = new Holder<>(new Attribute("attack_damage", 2.0));

    /** Every living entity has an instance of each of these. */
    public static final List<Holder<Attribute>> ALL =
            List.of(MAX_HEALTH, MOVEMENT_SPEED, ARMOR, ARMOR_TOUGHNESS, KNOCKBACK_RESISTANCE, ATTACK_DAMAGE);

    private Attributes() {
    }
}
