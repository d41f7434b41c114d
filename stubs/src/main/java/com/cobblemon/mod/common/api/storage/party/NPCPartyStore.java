// Stand-in for Cobblemon's NPCPartyStore: an NPC's party.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import java.util.UUID;

public class NPCPartyStore extends PokemonStore<PartyPosition> {
    public NPCPartyStore(UUID npcUuid) {
        super(npcUuid, 6);
    }

    @Override protected int index(PartyPosition position) { return position.getSlot(); }
    @Override protected PartyPosition position(int index) { return new PartyPosition(index); }
}
