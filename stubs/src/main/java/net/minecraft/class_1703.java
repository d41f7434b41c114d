// Stand-in for Minecraft's class_1703 (ScreenHandler): only the members this mod calls.
package net.minecraft;

public abstract class class_1703 {
}
