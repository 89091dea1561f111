package com.quabenix.mixin;

import com.quabenix.compat.SpawnContext;

import net.minecraft.class_1297;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public class EntityLoadMixin {
    // Flags the entity as loaded from saved data whenever its NBT is read.
    @Inject(method = "method_5651(Lnet/minecraft/class_2487;)V", at = @At("HEAD"))
    private void quabenix$markFromDisk(class_2487 tag, CallbackInfo callback) {
        // Runs at HEAD, before the tag is read. The flag stays until takeFromDisk clears it, and
        // the Object cast lets the mixin class compile.
        SpawnContext.markFromDisk((class_1297) (Object) this);
    }
}
