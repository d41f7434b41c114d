// Stand-in for Minecraft's class_2709 (PositionFlag): only the members this mod calls.
package net.minecraft;

public enum class_2709 { field_12400 }
