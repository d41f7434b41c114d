// Stand-in for Minecraft's class_2394 (ParticleEffect): only the members this mod calls.
package net.minecraft;

public interface class_2394 {
}
