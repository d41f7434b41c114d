// Stand-in for Cobblemon's PartyPosition: only the members this mod calls.
package com.cobblemon.mod.common.api.storage.party;

public record PartyPosition(int getSlot) {
}
