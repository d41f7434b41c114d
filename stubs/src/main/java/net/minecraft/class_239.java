// Stand-in for Minecraft's class_239 (HitResult): only the members this mod calls.
package net.minecraft;

public abstract class class_239 {
}
