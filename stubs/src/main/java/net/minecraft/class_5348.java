// Stand-in for Minecraft's class_5348 (StringVisitable): only the members this mod calls.
package net.minecraft;

public interface class_5348 {
    String getString();
}
