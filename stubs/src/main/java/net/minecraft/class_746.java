// Stand-in for Minecraft's class_746 (ClientPlayerEntity): the client's copy of its server player.
package net.minecraft;

public class class_746 extends class_1657 {
    private final class_3222 serverPlayer;

    public class_746(class_3222 serverPlayer) {
        super(serverPlayer.method_37908(), serverPlayer.method_7334());
        this.serverPlayer = serverPlayer;
    }

    /** Takes the server player's place and facing, as position updates do. */
    void sync(class_638 world) {
        setWorld(world);
        method_5808(serverPlayer.method_23317(), serverPlayer.method_23318(), serverPlayer.method_23321(),
                serverPlayer.method_36454(), serverPlayer.method_36455());
    }
}
