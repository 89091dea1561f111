// Stand-in for Minecraft's CompoundTag (not rebuilt): named values, of which the mod and the host use doubles.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public final class CompoundTag {

    private final Map<String, Object> values = new HashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public double getDoubleOr(String key, double fallback) {
        return values.get(key) instanceof Double value ? value : fallback;
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }
}
