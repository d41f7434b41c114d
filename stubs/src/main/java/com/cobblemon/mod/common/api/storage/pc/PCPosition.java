// Stand-in for Cobblemon's PCPosition: only the members this mod calls.
package com.cobblemon.mod.common.api.storage.pc;

public record PCPosition(int getBox, int getSlot) {
}
