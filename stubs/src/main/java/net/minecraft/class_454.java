// Stand-in for Minecraft's class_454 (AdvancementTab): only the members this mod calls.
package net.minecraft;

public class class_454 {
}
