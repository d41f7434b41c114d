// Stand-in for Minecraft's class_4587 (MatrixStack): a depth counter; nothing is transformed.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4587 {
    private int depth;

    public void method_22903() { depth++; }
    public void method_22909() { depth--; }
    public void method_46416(float x, float y, float z) {}
    public void method_22904(double x, double y, double z) {}
    public void method_22905(float x, float y, float z) {}
    public void method_22907(Quaternionf rotation) {}
}
