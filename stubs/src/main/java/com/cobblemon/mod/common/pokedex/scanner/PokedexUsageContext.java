// Stand-in for Cobblemon's PokedexUsageContext: only the members this mod calls.
package com.cobblemon.mod.common.pokedex.scanner;

public class PokedexUsageContext {
    public void resetFocusedPokemonState() {}
}
