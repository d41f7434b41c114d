// Stand-in for Fabric Loader's FabricLoader: the game folder and which mods count as loaded are its settings.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Set<String> loadedMods = new HashSet<>(Set.of("minecraft", "fabricloader", "fabric-api", "cobblemon", "cobbleauthentic"));
    private Path gameDir = Path.of("").toAbsolutePath();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public boolean isModLoaded(String id) { return loadedMods.contains(id); }
    public Path getGameDir() { return gameDir; }
    public Path getConfigDir() { return gameDir.resolve("config"); }

    /** Settings of the stand-in: the game folder, and an optional mod that counts as installed. */
    public void setGameDir(Path gameDir) { this.gameDir = gameDir; }
    public void setModLoaded(String id, boolean loaded) { if (loaded) loadedMods.add(id); else loadedMods.remove(id); }
}
