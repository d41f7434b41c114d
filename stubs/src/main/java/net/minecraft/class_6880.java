// Stand-in for Minecraft's class_6880 (RegistryEntry): only the members this mod calls.
package net.minecraft;

public interface class_6880<T> {
    final class class_6883<T> implements class_6880<T> {
    }
}
