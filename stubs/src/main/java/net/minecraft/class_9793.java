// Stand-in for Minecraft's class_9793 (JukeboxSong): only the members this mod calls.
package net.minecraft;

public final class class_9793 {
}
