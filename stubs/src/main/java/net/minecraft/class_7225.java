// Stand-in for Minecraft's class_7225 (RegistryWrapper): only the members this mod calls.
package net.minecraft;

public interface class_7225<T> {
    interface class_7874 {
    }
}
