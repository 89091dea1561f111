// Stand-in for Fabric API's ServerLivingEntityEvents (not rebuilt).
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Unlike Fabric API, this has no ALLOW_DAMAGE or ALLOW_DEATH event.
 */
public final class ServerLivingEntityEvents {

    public static final Event<AfterDeath> AFTER_DEATH = new Event<>(
            listeners -> (entity, source) -> listeners.forEach(listener -> listener.afterDeath(entity, source)));

    private ServerLivingEntityEvents() {
    }

    @FunctionalInterface
    public interface AfterDeath {
        void afterDeath(LivingEntity entity, DamageSource source);
    }
}
