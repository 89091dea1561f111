// Stand-in for Minecraft's Inventory (not rebuilt): the 36 main slots, which nothing here fills.
package net.minecraft.world.entity.player;

import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class Inventory {

    private final List<ItemStack> items = Collections.nCopies(36, ItemStack.EMPTY);

    public int getContainerSize() {
        return items.size();
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }
}
