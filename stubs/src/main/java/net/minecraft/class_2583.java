// Stand-in for Minecraft's class_2583 (Style): only the members this mod calls.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583();

    private class_2583() {}
}
