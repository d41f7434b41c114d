// Part of the host stand-in: plays Minecraft with Fabric and Cobblemon for one player. It loads the mod's
// entrypoints from fabric.mod.json, starts a server with an overworld, a nether and an end, joins a player,
// ticks twenty times a second and runs the "/" lines of standard input as that player's commands, printing
// what reaches the player. At the end of input the server stops, which saves.
package host;

import com.cobblemon.mod.common.Cobblemon;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;

public final class Launcher {
    private static boolean modsLoaded;
    public final MinecraftServer server;
    public final class_3222 player;
    public final class_310 client = class_310.method_1551();
    private int printedMessages;
    private int printedPayloads;
    private class_437 printedScreen;
    private List<String> printedScreenText = List.of();
    private List<String> printedHud = List.of();

    private Launcher(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    /** The loader's part: the game folder, the mods counted as loaded, then every main and client entrypoint. */
    public static synchronized void loadMods(Path gameDir, List<String> optionalMods) throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir.toAbsolutePath());
        optionalMods.forEach(mod -> FabricLoader.getInstance().setModLoaded(mod, true));
        if (modsLoaded) return;
        modsLoaded = true;
        Cobblemon.INSTANCE.getConfig();
        if (optionalMods.contains("cobblemonraiddens")) com.necro.raid.dens.common.registry.RaidRegistry.initialize();
        JsonObject entrypoints;
        try (var in = Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            entrypoints = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Each entrypoint must be a plain class name with a public no-argument constructor, and
        // both arrays must be present; Fabric also accepts entries given as objects with an
        // adapter, field and method references, and a missing key.
        for (JsonElement main : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(main.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        for (JsonElement client : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(client.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
    }

    /** Starts a server on the world folder and joins one player, whose client connects before play is ready. */
    public static Launcher start(Path worldDir, String playerName, int permissionLevel) {
        MinecraftServer server = new MinecraftServer(worldDir);
        server.start();
        class_3222 player = server.join(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8)), playerName),
                permissionLevel);
        class_310.method_1551().connect(player);
        server.playReady(player);
        return new Launcher(server, player);
    }

    /** One game tick: the server, then the client. */
    public void tick() {
        // Server and client tick in turn on one thread, so neither runs while the other is
        // mid-tick; in the game, the client and its integrated server tick on separate threads.
        server.tick();
        client.tick();
    }

    public void stop() {
        server.stop();
        client.disconnect();
    }

    /** What reached the player since the last call: chat and action bar, payloads, screens and the HUD. */
    public List<String> news() {
        List<String> lines = new ArrayList<>();
        for (; printedMessages < player.messages.size(); printedMessages++) lines.add(player.messages.get(printedMessages));
        for (; printedPayloads < client.received.size(); printedPayloads++) lines.add("[payload] " + client.received.get(printedPayloads));
        if (client.field_1724 != null) {
            lines.addAll(client.field_1724.messages.stream().map(message -> "[client] " + message).toList());
            client.field_1724.messages.clear();
        }
        class_437 screen = client.field_1755;
        class_332 drawn = new class_332();
        if (screen != null) screen.method_25394(drawn, 0, 0, 1.0F);
        if (screen != printedScreen || !drawn.text.equals(printedScreenText)) {
            if (screen != null) lines.add("[screen] " + screen.method_25440().getString() + " | " + String.join(" | ", drawn.text));
            else if (printedScreen != null) lines.add("[screen] closed");
            printedScreen = screen;
            printedScreenText = drawn.text;
        }
        class_332 hud = new class_332();
        net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback.EVENT.listeners().forEach(listener -> listener.onHudRender(hud, () -> 1.0F));
        if (!hud.text.equals(printedHud)) {
            if (!hud.text.isEmpty()) lines.add("[hud] " + String.join(" | ", hud.text));
            printedHud = hud.text;
        }
        return lines;
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        String playerName = "Player";
        int permissionLevel = 4;
        List<String> mods = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--game-dir" -> gameDir = Path.of(args[i + 1]);
                case "--player" -> playerName = args[i + 1];
                case "--op" -> permissionLevel = Integer.parseInt(args[i + 1]);
                case "--mods" -> mods.addAll(List.of(args[i + 1].split(",")));
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        loadMods(gameDir, mods);
        Path worldDir = gameDir.resolve("world");
        Launcher game = start(worldDir, playerName, permissionLevel);
        ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor();
        serverThread.scheduleAtFixedRate(() -> {
            game.tick();
            game.news().forEach(System.out::println);
        }, 0, 50, TimeUnit.MILLISECONDS);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            if (!line.startsWith("/")) continue;
            String command = line.substring(1);
            serverThread.submit(() -> {
                System.out.println("> /" + command);
                game.server.runCommand(game.player, command);
                game.news().forEach(System.out::println);
            }).get();
        }
        serverThread.submit(() -> {
            game.stop();
            game.news().forEach(System.out::println);
            System.out.println("Server stopped; world saved in " + worldDir.toAbsolutePath().normalize());
        }).get();
        serverThread.shutdownNow();
    }
}
