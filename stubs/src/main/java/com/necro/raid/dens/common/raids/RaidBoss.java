// Stand-in for Cobblemon Raid Dens' RaidBoss: a boss definition with its tier and type.
package com.necro.raid.dens.common.raids;

public record RaidBoss(String getPokemon, RaidTier getTier, RaidType getType) {
}
