// Stand-in for Cobblemon's PlayerPartyStore: a player's six party slots.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlayerPartyStore extends PokemonStore<PartyPosition> {
    public PlayerPartyStore(UUID playerUuid) {
        super(playerUuid, 6);
    }

    @Override protected int index(PartyPosition position) { return position.getSlot(); }
    @Override protected PartyPosition position(int index) { return new PartyPosition(index); }

    public void heal() { forEach(Pokemon::heal); }

    /** The party as battle Pokémon, the lead first; with checkHealth, fainted ones stay out. */
    public List<BattlePokemon> toBattleTeam(boolean clone, boolean checkHealth, UUID leadingPokemon) {
        List<BattlePokemon> team = new ArrayList<>();
        for (Pokemon pokemon : this) {
            if (checkHealth && pokemon.isFainted()) continue;
            // clone is ignored here, so the battle works on the party Pokémon themselves;
            // Cobblemon's own gives it copies when clone is true.
            BattlePokemon battlePokemon = new BattlePokemon(pokemon, pokemon, new ArrayList<>(), new ArrayList<>());
            if (pokemon.getUuid().equals(leadingPokemon)) team.addFirst(battlePokemon); else team.add(battlePokemon);
        }
        return team;
    }
}
