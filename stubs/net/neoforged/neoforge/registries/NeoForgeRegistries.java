// Stand-in for NeoForge's NeoForgeRegistries (not rebuilt).
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class NeoForgeRegistries {

    private NeoForgeRegistries() {
    }

    /**
     * Holds only the attachment types key, while NeoForge declares many more registry keys here.
     */
    public static final class Keys {

        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES =
                new ResourceKey<>(Identifier.fromNamespaceAndPath("neoforge", "attachment_types"));

        private Keys() {
        }
    }
}
