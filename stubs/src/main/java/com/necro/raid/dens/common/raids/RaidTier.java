// Stand-in for Cobblemon Raid Dens' RaidTier: only the members this mod reaches.
package com.necro.raid.dens.common.raids;

public enum RaidTier { TIER_ONE, TIER_TWO, TIER_THREE, TIER_FOUR, TIER_FIVE, TIER_SIX, TIER_SEVEN }
