// Stand-in for Minecraft's class_2520 (NbtElement): only the members this mod calls.
package net.minecraft;

public interface class_2520 {
    /** The tag's text form (SNBT), which class_2522 reads back. */
    String method_10714();
}
