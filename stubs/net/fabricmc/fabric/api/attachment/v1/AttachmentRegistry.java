// Stand-in for Fabric API's AttachmentRegistry (not rebuilt).
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {

    private AttachmentRegistry() {
    }

    /** An attachment saved with the entity through its codec. */
    public static <A> AttachmentType<A> createPersistent(Identifier id, Codec<A> codec) {
        return new AttachmentType<>(id, codec);
    }
}
