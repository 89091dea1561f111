// Stand-in for Brigadier's LiteralCommandNode (not rebuilt).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public final class LiteralCommandNode<S> {

    private final String literal;
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final LiteralCommandNode<S> redirect;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement,
            LiteralCommandNode<S> redirect) {
        this.literal = literal;
        this.command = command;
        this.requirement = requirement;
        this.redirect = redirect;
    }

    public String getLiteral() {
        return literal;
    }

    public Command<S> getCommand() {
        return command;
    }

    public LiteralCommandNode<S> getRedirect() {
        return redirect;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /**
     * A child with an existing literal replaces the old one here, whereas Brigadier merges its
     * command and children into the old one.
     */
    public void addChild(LiteralCommandNode<S> child) {
        children.put(child.getLiteral(), child);
    }

    public LiteralCommandNode<S> getChild(String name) {
        return children.get(name);
    }
}
