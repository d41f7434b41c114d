// Stand-in for Minecraft's class_897 (EntityRenderer): only the members this mod calls.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    /** How many times an entity was drawn; nothing is rendered here. */
    public int renders;

    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        renders++;
    }
}
