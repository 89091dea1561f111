package com.quabenix.mixin;

import com.quabenix.compat.SpawnContext;

import net.minecraft.class_1266;
import net.minecraft.class_1308;
import net.minecraft.class_1315;
import net.minecraft.class_3730;
import net.minecraft.class_5425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1308.class)
public class MobFinalizeSpawnMixin {
    /**
     * Runs at HEAD, so the spawn reason is stored before the target method's own body executes;
     * the return value is never changed.
     */
    @Inject(
            method = "method_5943(Lnet/minecraft/class_5425;Lnet/minecraft/class_1266;Lnet/minecraft/class_3730;Lnet/minecraft/class_1315;)Lnet/minecraft/class_1315;",
            at = @At("HEAD")
    )
    private void quabenix$rememberSpawnReason(class_5425 level, class_1266 difficulty, class_3730 spawnReason, class_1315 spawnGroupData, CallbackInfoReturnable<class_1315> callbackInfoReturnable) {
        // The cast through Object is needed because this mixin class does not extend class_1308.
        SpawnContext.rememberSpawnReason((class_1308) (Object) this, spawnReason);
    }
}
