// Stand-in for Forge's RegisterEvent (not rebuilt): fired on a mod's bus group once per registry.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class RegisterEvent {

    private static final Map<BusGroup, EventBus<RegisterEvent>> BUSES = new HashMap<>();

    private final ResourceKey<? extends Registry<?>> registryKey;
    private final BiConsumer<Identifier, Object> registry;

    /** registry receives what is registered to the registry this event is for. */
    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, BiConsumer<Identifier, Object> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public static EventBus<RegisterEvent> getBus(BusGroup group) {
        return BUSES.computeIfAbsent(group, key -> new EventBus<>());
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** Entries for another registry than this event's are ignored. */
    public <T> void register(ResourceKey<? extends Registry<T>> key, Identifier name, Supplier<T> valueSupplier) {
        if (key.equals(registryKey)) {
            registry.accept(name, valueSupplier.get());
        }
    }
}
