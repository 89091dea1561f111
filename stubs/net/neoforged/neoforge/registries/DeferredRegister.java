// Stand-in for NeoForge's DeferredRegister (not rebuilt): entries made when their registry's RegisterEvent fires on
// the mod bus; reading one before that fails.
package net.neoforged.neoforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;

public final class DeferredRegister<T> {

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<Identifier, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final Map<Identifier, T> registered = new HashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
        // A repeated name silently replaces the earlier factory here, while NeoForge's
        // DeferredRegister throws on duplicates.
        entries.put(id, factory);
        return () -> {
            T value = registered.get(id);
            if (value == null) {
                throw new IllegalStateException("Registry object " + id + " is not registered yet");
            }
            return (I) value;
        };
    }

    /**
     * NeoForge throws if this is called a second time; this stub just adds another listener on
     * each call.
     */
    public void register(IEventBus modBus) {
        modBus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistryKey().equals(registryKey)) {
                entries.forEach((id, factory) -> registered.put(id, factory.get()));
            }
        });
    }
}
