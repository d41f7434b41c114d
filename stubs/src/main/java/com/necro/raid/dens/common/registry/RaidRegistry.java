// Stand-in for Cobblemon Raid Dens' RaidRegistry: the boss definitions in data/<namespace>/raid/boss/**.json
// and the raid crystal block, registered when the mod loads.
package com.necro.raid.dens.common.registry;

import com.necro.raid.dens.common.blocks.block.RaidCrystalBlock;
import com.necro.raid.dens.common.raids.RaidBoss;
import com.necro.raid.dens.common.raids.RaidTier;
import com.necro.raid.dens.common.raids.RaidType;
import host.DataFiles;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class RaidRegistry {
    private static final Map<class_2960, RaidBoss> BOSSES = new HashMap<>();

    static {
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("cobblemonraiddens", "raid_crystal_block"), new RaidCrystalBlock());
        DataFiles.load("raid/boss").forEach((id, json) -> BOSSES.put(id, new RaidBoss(json.get("pokemon").getAsString(),
                RaidTier.valueOf(json.get("tier").getAsString().toUpperCase(Locale.ROOT)),
                RaidType.valueOf(json.get("raid_type").getAsString().toUpperCase(Locale.ROOT)))));
    }

    private RaidRegistry() {}

    /** Loads the mod: its block and its boss definitions. */
    public static void initialize() {}

    public static RaidBoss getRaidBoss(class_2960 id) { return BOSSES.get(id); }
}
