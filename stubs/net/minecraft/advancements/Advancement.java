// Stand-in for Minecraft's Advancement (not rebuilt): its name in chat is its id in brackets.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public final class Advancement {

    private Advancement() {
    }

    public static Component name(AdvancementHolder advancement) {
        return Component.literal("[" + advancement.id() + "]");
    }
}
