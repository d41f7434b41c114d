// Stand-in for Minecraft's class_638 (ClientWorld): the client's view of its player's server world.
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638(class_1937 serverWorld) {
        super(serverWorld.method_27983(), true, serverWorld.blocks, serverWorld.blockEntities, serverWorld.entities);
    }
}
