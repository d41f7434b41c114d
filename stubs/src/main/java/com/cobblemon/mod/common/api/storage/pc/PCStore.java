// Stand-in for Cobblemon's PCStore: a player's PC of 30 boxes of 30 slots.
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import java.util.UUID;

public class PCStore extends PokemonStore<PCPosition> {
    public PCStore(UUID playerUuid) {
        super(playerUuid, 30 * 30);
    }

    @Override protected int index(PCPosition position) {
        return position.getBox() < 0 || position.getSlot() < 0 || position.getSlot() >= 30 ? -1 : position.getBox() * 30 + position.getSlot();
    }

    @Override protected PCPosition position(int index) { return new PCPosition(index / 30, index % 30); }
}
