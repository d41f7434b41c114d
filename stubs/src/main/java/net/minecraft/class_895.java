// Stand-in for Minecraft's class_895 (EnderDragonEntityRenderer): only the members this mod calls.
package net.minecraft;

public class class_895 extends class_897<class_1510> {
    public void method_3918(class_1510 dragon, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_3936(dragon, yaw, tickDelta, matrices, vertexConsumers, light);
    }
}
