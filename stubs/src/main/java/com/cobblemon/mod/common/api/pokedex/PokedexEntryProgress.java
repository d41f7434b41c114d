// Stand-in for Cobblemon's PokedexEntryProgress: only the members this mod calls.
package com.cobblemon.mod.common.api.pokedex;

public enum PokedexEntryProgress { NONE, ENCOUNTERED, CAUGHT }
