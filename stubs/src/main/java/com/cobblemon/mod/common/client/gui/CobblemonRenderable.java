// Stand-in for Cobblemon's CobblemonRenderable: only the members this mod calls.
package com.cobblemon.mod.common.client.gui;

public interface CobblemonRenderable {
}
