// Stand-in for Minecraft's class_7157 (CommandRegistryAccess): only the members this mod calls.
package net.minecraft;

public interface class_7157 {
}
