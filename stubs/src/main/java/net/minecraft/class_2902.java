// Stand-in for Minecraft's class_2902 (Heightmap): only the members this mod calls.
package net.minecraft;

public class class_2902 {
    public enum class_2903 { field_13197, field_13203 }
}
