// Stand-in for Minecraft's class_2769 (Property): only the members this mod calls.
package net.minecraft;

public class class_2769<T extends Comparable<T>> {
    private final String name;

    public class_2769(String name) {
        this.name = name;
    }

    @Override public String toString() { return name; }
}
