// Stand-in for Minecraft's chat Component (not rebuilt): plain text that can be appended to; styles are not kept.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Component {

    private final StringBuilder text;

    private Component(String text) {
        this.text = new StringBuilder(text);
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public Component copy() {
        return new Component(text.toString());
    }

    public Component append(String more) {
        text.append(more);
        return this;
    }

    public Component append(Component more) {
        return append(more.getString());
    }

    public Component withStyle(ChatFormatting style) {
        return this;
    }

    public String getString() {
        return text.toString();
    }
}
