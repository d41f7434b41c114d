// Stand-in for Minecraft's class_456 (AdvancementWidget): only the members this mod calls.
package net.minecraft;

public class class_456 {
    public int method_2327() { return 0; }
    public int method_2326() { return 0; }
}
