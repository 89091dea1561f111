package com.quabenix;

import com.quabenix.platform.PwdPlatform;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loader-neutral core: identity, logging, and the platform handle the active loader module
 * installs at startup.
 */
public final class Pwd {

    public static final String MOD_ID = "quabenix";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Set by the loader module's initializer; null until then.
     */
    private static PwdPlatform platform;

    private Pwd() {}

    /** Resource key under this mod's namespace, e.g. {@code id("mob_difficulty")}. */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Fails loudly on early access instead of handing out null for a later NullPointerException.
     */
    public static PwdPlatform platform() {
        if (platform == null) {
            throw new IllegalStateException("Platform used before the loader module installed it");
        }
        return platform;
    }

    /**
     * No guard against a second call: a later call replaces the earlier platform.
     */
    public static void setPlatform(PwdPlatform value) {
        platform = value;
    }
}
