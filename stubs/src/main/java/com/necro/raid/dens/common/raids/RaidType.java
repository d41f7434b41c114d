// Stand-in for Cobblemon Raid Dens' RaidType: only the members this mod reaches.
package com.necro.raid.dens.common.raids;

public enum RaidType { NORMAL, FIRE, WATER, GRASS, ELECTRIC, ICE, FIGHTING, POISON, GROUND, FLYING, PSYCHIC, BUG, ROCK, GHOST, DRAGON, DARK, STEEL, FAIRY }
