// Stand-in for Cobblemon's PokemonBattleActor: one wild Pokémon in a battle.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import java.util.List;
import java.util.UUID;

public class PokemonBattleActor extends BattleActor {
    private final BattlePokemon pokemon;
    private final float fleeDistance;

    public PokemonBattleActor(UUID uuid, BattlePokemon pokemon, float fleeDistance) {
        super(uuid, List.of(pokemon));
        this.pokemon = pokemon;
        this.fleeDistance = fleeDistance;
    }

    public BattlePokemon getPokemon() { return pokemon; }
    public PokemonEntity getEntity() { return pokemon.getEffectedPokemon().getEntity(); }
    public float getFleeDistance() { return fleeDistance; }
}
