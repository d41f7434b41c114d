// Stand-in for Minecraft's class_6382 (NarrationMessageBuilder): only the members this mod calls.
package net.minecraft;

public interface class_6382 {
}
