// Stand-in for Fabric Loader's ModInitializer (not rebuilt): the main entrypoint that fabric.mod.json names.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
