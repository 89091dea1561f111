package com.quabenix.mixin;

import com.quabenix.compat.SpawnContext;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public class EntityLoadMixin {
    // Flags the entity as loaded from saved data whenever its NBT is read.
    @Inject(method = "load(Lnet/minecraft/nbt/CompoundTag;)V", at = @At("HEAD"))
    private void quabenix$markFromDisk(CompoundTag tag, CallbackInfo callback) {
        // Runs at HEAD, before the tag is read. The flag stays until takeFromDisk clears it, and
        // the Object cast lets the mixin class compile.
        SpawnContext.markFromDisk((Entity) (Object) this);
    }
}
