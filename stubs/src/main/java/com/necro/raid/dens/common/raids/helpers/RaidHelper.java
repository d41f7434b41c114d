// Stand-in for Cobblemon Raid Dens' RaidHelper: the raids running now, by crystal.
package com.necro.raid.dens.common.raids.helpers;

import com.necro.raid.dens.common.raids.RaidInstance;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class RaidHelper {
    public static final Map<UUID, RaidInstance> ACTIVE_RAIDS = new HashMap<>();

    private RaidHelper() {}
}
