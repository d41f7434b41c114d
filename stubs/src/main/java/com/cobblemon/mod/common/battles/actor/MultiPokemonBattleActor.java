// Stand-in for Cobblemon's MultiPokemonBattleActor: several wild Pokémon; their AI decides only when Showdown asks, and no Showdown runs here.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.battles.model.ai.BattleAI;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import java.util.List;
import java.util.UUID;

public class MultiPokemonBattleActor extends BattleActor {
    public MultiPokemonBattleActor(List<BattlePokemon> pokemonList, BattleAI ai, UUID uuid) {
        super(uuid, pokemonList);
    }
}
