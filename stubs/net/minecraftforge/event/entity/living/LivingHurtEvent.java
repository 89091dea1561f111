// Stand-in for Forge's LivingHurtEvent (not rebuilt): a hit whose amount the listeners may change.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class LivingHurtEvent {

    /**
     * Not cancellable here, unlike Forge, where cancelling stops the hit.
     */
    public static final EventBus<LivingHurtEvent> BUS = new EventBus<>();

    private final LivingEntity entity;
    private final DamageSource source;
    private float amount;

    public LivingHurtEvent(LivingEntity entity, DamageSource source, float amount) {
        this.entity = entity;
        this.source = source;
        this.amount = amount;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public DamageSource getSource() {
        return source;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float value) {
        amount = value;
    }
}
