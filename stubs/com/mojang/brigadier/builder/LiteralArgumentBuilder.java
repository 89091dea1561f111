// Stand-in for Brigadier's LiteralArgumentBuilder (not rebuilt): a literal word with what it runs, its children,
// its requirement and its redirect.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class LiteralArgumentBuilder<S> {

    private final String literal;
    private final List<LiteralArgumentBuilder<S>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;
    private LiteralCommandNode<S> redirect;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> executes(Command<S> value) {
        command = value;
        return this;
    }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public LiteralArgumentBuilder<S> requires(Predicate<S> value) {
        requirement = value;
        return this;
    }

    /**
     * Unlike Brigadier, which throws IllegalStateException for a redirect on a builder with
     * children or a child added after a redirect, this stub checks neither.
     */
    public LiteralArgumentBuilder<S> redirect(LiteralCommandNode<S> target) {
        redirect = target;
        return this;
    }

    public LiteralCommandNode<S> build() {
        LiteralCommandNode<S> node = new LiteralCommandNode<>(literal, command, requirement, redirect);
        children.forEach(child -> node.addChild(child.build()));
        return node;
    }
}
