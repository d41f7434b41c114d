// Stand-in for Cobblemon's NPCBattleActor: only the members this mod calls.
package com.cobblemon.mod.common.entity.npc;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import java.util.List;

public class NPCBattleActor extends BattleActor {
    private final NPCEntity npc;

    public NPCBattleActor(NPCEntity npc, List<BattlePokemon> pokemonList) {
        super(npc.method_5667(), pokemonList);
        this.npc = npc;
    }

    public NPCEntity getNpc() { return npc; }
}
