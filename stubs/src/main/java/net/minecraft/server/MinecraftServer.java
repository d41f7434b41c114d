// Stand-in for Minecraft's MinecraftServer: an overworld, a nether and an end, its players, commands and save folder.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7225;

public class MinecraftServer {
    private static MinecraftServer current;
    private final Path worldDirectory;
    private final class_7225.class_7874 registries = new class_7225.class_7874() {};
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_2989 advancementLoader = new class_2989();
    private final class_2170 commandManager = new class_2170();

    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
        current = this;
        worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, worldDirectory));
        worlds.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180, worldDirectory.resolve("DIM-1")));
        worlds.put(class_1937.field_25181, new class_3218(this, class_1937.field_25181, worldDirectory.resolve("DIM1")));
        CommandRegistrationCallback.EVENT.listeners().forEach(listener ->
                listener.register(commandManager.method_9235(), new net.minecraft.class_7157() {}, class_2170.class_5364.field_25419));
    }

    /** The running server, as the game's static helpers reach it. */
    public static MinecraftServer current() { return current; }

    public Path method_27050(class_5218 path) { return worldDirectory.resolve(path.method_27423()).normalize(); }
    public class_7225.class_7874 method_30611() { return registries; }
    public class_3324 method_3760() { return playerManager; }
    public class_2989 method_3851() { return advancementLoader; }
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }
    public class_3218 method_30002() { return worlds.get(class_1937.field_25179); }
    public Iterable<class_3218> method_3738() { return worlds.values(); }

    /** The server has loaded its worlds and is ready for players. */
    public void start() {
        // Only SERVER_STARTED fires here; the real server also fires SERVER_STARTING before its
        // worlds load.
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.onServerStarted(this));
    }

    /** A player logs in at the overworld's spawn; playReady follows once the client is connected. */
    public class_3222 join(com.mojang.authlib.GameProfile profile, int permissionLevel) {
        class_3218 overworld = method_30002();
        class_3222 player = new class_3222(this, overworld, profile);
        player.setPermissionLevel(permissionLevel);
        var spawn = overworld.method_43126();
        player.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0, 0);
        overworld.method_8649(player);
        playerManager.method_14571().add(player);
        return player;
    }

    public void playReady(class_3222 player) {
        // Only JOIN fires; Fabric also fires INIT for the connection before it.
        ServerPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onPlayReady(player.networkHandler(), payload -> net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(player, payload), this));
    }

    /** Runs a command line (without its slash) as the player, at the player's operator level. */
    public void runCommand(class_3222 player, String command) {
        commandManager.method_44252(new class_2168(this, player, player.permissionLevel()), command);
    }

    public void tick() {
        worlds.values().forEach(class_3218::tick);
        // Only END_SERVER_TICK fires; the real tick also fires START_SERVER_TICK before the worlds
        // tick.
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(this));
    }

    /** Saves every world's stored states and shuts down. */
    public void stop() {
        worlds.values().forEach(world -> world.method_17983().method_125());
        // SERVER_STOPPING never fires here, unlike the real shutdown, which fires it before
        // saving; SERVER_STOPPED comes after the save.
        ServerLifecycleEvents.SERVER_STOPPED.listeners().forEach(listener -> listener.onServerStopped(this));
        // Players are dropped without any DISCONNECT event.
        for (class_3222 player : new ArrayList<>(playerManager.method_14571())) player.method_37908().removeEntity(player);
        playerManager.method_14571().clear();
    }

    public List<class_3222> players() { return playerManager.method_14571(); }
}
