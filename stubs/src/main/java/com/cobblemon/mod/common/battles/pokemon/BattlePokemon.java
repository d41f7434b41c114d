// Stand-in for Cobblemon's BattlePokemon: only the members this mod calls.
package com.cobblemon.mod.common.battles.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;

public class BattlePokemon {
    private final Pokemon originalPokemon;
    private final Pokemon effectedPokemon;

    /**
     * Both lists are ignored here, unlike Cobblemon's BattlePokemon, which keeps them.
     */
    public BattlePokemon(Pokemon originalPokemon, Pokemon effectedPokemon, List<?> postBattleEntityOperations, List<?> criticalHits) {
        this.originalPokemon = originalPokemon;
        this.effectedPokemon = effectedPokemon;
    }

    public Pokemon getOriginalPokemon() { return originalPokemon; }
    public Pokemon getEffectedPokemon() { return effectedPokemon; }
    public int getHealth() { return effectedPokemon.getCurrentHealth(); }
    public int getMaxHealth() { return effectedPokemon.getMaxHealth(); }
}
