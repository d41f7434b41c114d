// Stand-in for Cobblemon's MultiPokemonBattleActor: several wild Pokémon led by an AI.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.battles.model.ai.BattleAI;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import java.util.List;
import java.util.UUID;

public class MultiPokemonBattleActor extends BattleActor {
    private final BattleAI ai;

    public MultiPokemonBattleActor(List<BattlePokemon> pokemonList, BattleAI ai, UUID uuid) {
        super(uuid, pokemonList);
        this.ai = ai;
    }

    public BattleAI getAi() { return ai; }
}
