// Stand-in for Minecraft's class_9779 (RenderTickCounter): only the members this mod calls.
package net.minecraft;

public interface class_9779 {
    float method_60636();
}
