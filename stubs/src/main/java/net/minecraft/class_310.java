// Stand-in for Minecraft's class_310 (MinecraftClient): one client, joined to one player of the stand-in server.
// No window or renderer: screens and the HUD draw into a class_332 that records their text.
package net.minecraft;

import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    public class_437 field_1755;
    public class_746 field_1724;
    public class_638 field_1687;
    public class_239 field_1765;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    private final class_1041 window = new class_1041();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_634 networkHandler = new class_634();
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private class_3222 connectedPlayer;
    /** Every payload that reached this client, in order. */
    public final List<class_8710> received = new ArrayList<>();

    public static class_310 method_1551() { return INSTANCE; }

    /** Joins the server as this player: the client's player and world mirror the server's. */
    public void connect(class_3222 player) {
        connectedPlayer = player;
        received.clear();
        field_1724 = new class_746(player);
        field_1687 = new class_638(player.method_37908());
        field_1724.sync(field_1687);
    }

    public void disconnect() {
        method_1507(null);
        connectedPlayer = null;
        field_1724 = null;
        field_1687 = null;
    }

    public class_3222 connectedPlayer() { return connectedPlayer; }
    public boolean isConnectedAs(class_3222 player) { return player != null && player == connectedPlayer; }

    public void execute(Runnable task) { tasks.add(task); }

    /** One client tick: queued tasks run, the player follows the server, and END_CLIENT_TICK fires. */
    public void tick() {
        while (!tasks.isEmpty()) tasks.poll().run();
        if (connectedPlayer != null) {
            if (field_1687.method_27983() != connectedPlayer.method_37908().method_27983()) field_1687 = new class_638(connectedPlayer.method_37908());
            field_1724.sync(field_1687);
        }
        if (field_1755 != null) field_1755.method_25393();
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(this));
    }

    /** Draws the HUD (and the open screen over it) and returns what was drawn. */
    public class_332 render() {
        class_332 context = new class_332();
        HudRenderCallback.EVENT.listeners().forEach(listener -> listener.onHudRender(context, () -> 1.0F));
        if (field_1755 != null) field_1755.method_25394(context, 0, 0, 1.0F);
        return context;
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public boolean method_1493() { return false; }
    public class_1041 method_22683() { return window; }
    public class_898 method_1561() { return entityRenderDispatcher; }
    public class_634 method_1562() { return networkHandler; }
}
