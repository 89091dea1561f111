// Stand-in for Minecraft's LivingEntity (not rebuilt): attributes, health, hits and death, firing each loader's
// damage and death events.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class LivingEntity extends Entity {

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private float health;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        for (Holder<Attribute> attribute : Attributes.ALL) {
            attributes.put(attribute, new AttributeInstance(type.baseValue(attribute)));
        }
        health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public float getHealth() {
        return health;
    }

    /** Kept between 0 and the max health. */
    public void setHealth(float value) {
        health = Math.max(0f, Math.min(value, getMaxHealth()));
    }

    public boolean isDeadOrDying() {
        return health <= 0f;
    }

    /**
     * A hit: the damage hooks may change the amount, which is then taken off the health; at none
     * left the entity dies.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Both Forge's and NeoForge's hurt hooks run on each hit here, NeoForge's starting from
        // the amount Forge's left.
        LivingHurtEvent forgeEvent = new LivingHurtEvent(this, source, amount);
        LivingHurtEvent.BUS.post(forgeEvent);
        float dealt = NeoForge.EVENT_BUS.post(
                new LivingIncomingDamageEvent(this, source, forgeEvent.getAmount())).getAmount();
        if (dealt <= 0f || isDeadOrDying()) {
            return false;
        }
        // The amount comes straight off the health, with no armour, hurt cooldown or other
        // reduction, unlike the game.
        setHealth(health - dealt);
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        LivingDeathEvent.BUS.post(new LivingDeathEvent(this, source));
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingDeathEvent(this, source));
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
    }
}
