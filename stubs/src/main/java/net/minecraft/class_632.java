// Stand-in for Minecraft's class_632 (ClientAdvancementManager): only the members this mod calls.
package net.minecraft;

public class class_632 {
}
