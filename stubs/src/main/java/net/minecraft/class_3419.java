// Stand-in for Minecraft's class_3419 (SoundCategory): only the members this mod calls.
package net.minecraft;

public enum class_3419 { field_15248 }
