// Stand-in for Minecraft's class_189 (AdvancementFrame): only the members this mod calls.
package net.minecraft;

public enum class_189 { field_1254, field_1249, field_1250 }
