// Stand-in for Brigadier's CommandDispatcher (not rebuilt): root literals, and a typed line parsed word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {

    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, source -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Follows the words from the root; after a node with a redirect the next word is looked up
     * among the target's children. An unknown word, a refused requirement or a node that runs
     * nothing is an error.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralCommandNode<S> node = root;
        for (String word : input.trim().split("\\s+")) {
            LiteralCommandNode<S> parent = node.getRedirect() != null ? node.getRedirect() : node;
            node = parent.getChild(word);
            if (node == null || !node.canUse(source)) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
