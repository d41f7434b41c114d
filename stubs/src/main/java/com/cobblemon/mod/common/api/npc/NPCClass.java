// Stand-in for Cobblemon's NPCClass: only the members this mod calls.
package com.cobblemon.mod.common.api.npc;

import net.minecraft.class_2960;

public class NPCClass {
    private final class_2960 id;
    private NPCPartyProvider party;

    public NPCClass(class_2960 id) {
        this.id = id;
    }

    public class_2960 getId() { return id; }
    public NPCPartyProvider getParty() { return party; }
    public void setParty(NPCPartyProvider party) { this.party = party; }
}
