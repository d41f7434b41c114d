// Stand-in for Fabric API's ServerPlayNetworking: payloads to and from the one client of the stand-in.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.playC2S().contains(id)) {
            throw new IllegalArgumentException("Cannot register handler for unregistered payload type " + id.comp_2242());
        }
        return RECEIVERS.putIfAbsent(id.comp_2242(), handler) == null;
    }

    /** True when the player's client listens on the channel. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return class_310.method_1551().isConnectedAs(player) && ClientPlayNetworking.listensOn(id);
    }

    /** Delivered to the player's client; a player without a client of the stand-in gets nothing. */
    public static void send(class_3222 player, class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playS2C().transmit(payload);
        if (class_310.method_1551().isConnectedAs(player)) ClientPlayNetworking.receive(received);
    }

    public static boolean listensOn(class_8710.class_9154<?> id) { return RECEIVERS.containsKey(id.comp_2242()); }

    /** A payload from the client of this player reaches the server's receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler != null) handler.receive(payload, () -> player);
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_3222 player();
    }
}
