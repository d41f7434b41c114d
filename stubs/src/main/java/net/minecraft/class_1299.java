// Stand-in for Minecraft's class_1299 (EntityType): only the members this mod calls.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1510> field_6116 = new class_1299<>("ender_dragon");
    public static final class_1299<class_3222> field_6097 = new class_1299<>("player");
    private final String name;

    public class_1299(String name) {
        this.name = name;
    }

    @Override public String toString() { return name; }
}
