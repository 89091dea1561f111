/*
 * Records each mob's spawn reason in SpawnContext at the very start of Mob.finalizeSpawn, before
 * the method's own logic runs.
 */
package com.quabenix.mixin;

import com.quabenix.compat.SpawnContext;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Targets Mob itself, so a subclass override of finalizeSpawn reaches this hook only when it calls
 * the Mob version.
 */
@Mixin(Mob.class)
public class MobFinalizeSpawnMixin {
    /**
     * The full descriptor pins one finalizeSpawn signature. Injecting at HEAD without cancelling
     * leaves the original return value and behaviour unchanged.
     */
    @Inject(
            method = "finalizeSpawn(Lnet/minecraft/world/level/ServerLevelAccessor;Lnet/minecraft/world/DifficultyInstance;Lnet/minecraft/world/entity/EntitySpawnReason;Lnet/minecraft/world/entity/SpawnGroupData;)Lnet/minecraft/world/entity/SpawnGroupData;",
            at = @At("HEAD")
    )
    private void quabenix$rememberSpawnReason(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnReason, SpawnGroupData spawnGroupData, CallbackInfoReturnable<SpawnGroupData> callbackInfoReturnable) {
        // The cast through Object is needed because this mixin class does not extend Mob.
        SpawnContext.rememberSpawnReason((Mob) (Object) this, spawnReason);
    }
}
