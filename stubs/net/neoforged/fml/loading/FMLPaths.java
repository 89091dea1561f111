// Stand-in for NeoForge's FMLPaths (not rebuilt): the config folder under the game directory the launcher gives.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private static Path gameDir = Path.of(".");

    /** Set by the launcher before any mod is constructed. */
    public static void loadAbsolutePaths(Path root) {
        gameDir = root;
    }

    public Path get() {
        return gameDir.resolve("config");
    }
}
