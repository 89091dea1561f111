// Stand-in for Minecraft's ItemStack (not rebuilt): an item with the attribute modifiers it gives in the main hand
// and its enchantments.
package net.minecraft.world.item;

import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {

    public static final ItemStack EMPTY = new ItemStack(Map.of(), ItemEnchantments.EMPTY);

    private final Map<Holder<Attribute>, AttributeModifier> mainHandModifiers;
    private final ItemEnchantments enchantments;

    public ItemStack(Map<Holder<Attribute>, AttributeModifier> mainHandModifiers, ItemEnchantments enchantments) {
        this.mainHandModifiers = mainHandModifiers;
        this.enchantments = enchantments;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        // Only the main hand yields modifiers here, unlike the game, where armour gives them in
        // its worn slot.
        if (slot == EquipmentSlot.MAINHAND) {
            mainHandModifiers.forEach(action);
        }
    }

    public ItemEnchantments getEnchantments() {
        return enchantments;
    }
}
