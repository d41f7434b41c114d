// Stand-in for Minecraft's class_634 (ClientPlayNetworkHandler): only the members this mod calls.
package net.minecraft;

public class class_634 {
    private final class_632 advancementHandler = new class_632();

    public class_632 method_2869() { return advancementHandler; }
}
