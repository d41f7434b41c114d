// Stand-in for Cobblemon's NPCPartyProvider: only the members this mod calls.
package com.cobblemon.mod.common.api.npc;

import com.cobblemon.mod.common.api.storage.party.NPCPartyStore;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.google.gson.JsonElement;
import java.util.List;
import net.minecraft.class_3222;

public interface NPCPartyProvider {
    String getType();
    boolean isStatic();
    NPCPartyStore provide(NPCEntity npc, int level, List<? extends class_3222> players);
    void loadFromJSON(JsonElement json);
}
