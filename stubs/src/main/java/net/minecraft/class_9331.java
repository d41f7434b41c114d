// Stand-in for Minecraft's class_9331 (ComponentType): only the members this mod calls.
package net.minecraft;

public final class class_9331<T> {
    private final String name;

    public class_9331(String name) {
        this.name = name;
    }

    @Override public String toString() { return name; }
}
