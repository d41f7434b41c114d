// Stand-in for Minecraft's class_2586 (BlockEntity): only the members this mod calls.
package net.minecraft;

public abstract class class_2586 {
    private final class_2338 pos;
    private class_1937 world;

    protected class_2586(class_2338 pos, class_2680 state) {
        this.pos = pos;
    }

    public class_2338 method_11016() { return pos; }
    public class_1937 method_10997() { return world; }
    public void setWorld(class_1937 world) { this.world = world; }
}
