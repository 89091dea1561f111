// Stand-in for Minecraft's Registries (not rebuilt): the keys of the registries the host fires RegisterEvent for.
package net.minecraft.core.registries;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;

public final class Registries {

    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE =
            new ResourceKey<>(Identifier.withDefaultNamespace("entity_type"));
    public static final ResourceKey<Registry<Consumer<GameTestHelper>>> TEST_FUNCTION =
            new ResourceKey<>(Identifier.withDefaultNamespace("test_function"));

    private Registries() {
    }
}
