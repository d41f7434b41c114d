// Stand-in for Fabric API's ClientPlayNetworking: payloads between the stand-in's client and its server player.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.playS2C().contains(id)) {
            throw new IllegalArgumentException("Cannot register handler for unregistered payload type " + id.comp_2242());
        }
        return RECEIVERS.putIfAbsent(id.comp_2242(), handler) == null;
    }

    /** True while connected to a server that listens on the channel. */
    public static boolean canSend(class_8710.class_9154<?> id) {
        return class_310.method_1551().connectedPlayer() != null && ServerPlayNetworking.listensOn(id);
    }

    public static void send(class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playC2S().transmit(payload);
        if (class_310.method_1551().connectedPlayer() == null) throw new IllegalStateException("Cannot send payloads while not in game");
        ServerPlayNetworking.receive(class_310.method_1551().connectedPlayer(), received);
    }

    public static boolean listensOn(class_8710.class_9154<?> id) { return RECEIVERS.containsKey(id.comp_2242()); }

    /** A payload from the server reaches the client's receiver, as the game's network thread hands it on. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(T payload) {
        class_310.method_1551().received.add(payload);
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479().comp_2242());
        // The handler runs at once on the calling thread, which here is the tick thread; Fabric
        // runs play payload handlers on the client thread.
        if (handler != null) handler.receive(payload, class_310::method_1551);
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();
    }
}
