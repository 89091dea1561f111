// Stand-in for Minecraft's DamageSources (not rebuilt).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public final class DamageSources {

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(mob);
    }

    public DamageSource generic() {
        return new DamageSource(null);
    }
}
