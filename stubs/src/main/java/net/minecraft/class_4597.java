// Stand-in for Minecraft's class_4597 (VertexConsumerProvider): only the members this mod calls.
package net.minecraft;

public interface class_4597 {
}
