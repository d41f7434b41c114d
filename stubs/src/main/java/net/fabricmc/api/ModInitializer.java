// Stand-in for Fabric Loader's ModInitializer: only the members this mod calls.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
