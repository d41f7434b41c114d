// Stand-in for Cobblemon Raid Dens' RaidCrystalBlock: the crystal and its block state properties.
package com.necro.raid.dens.common.blocks.block;

import com.necro.raid.dens.common.blocks.entity.RaidCrystalBlockEntity;
import com.necro.raid.dens.common.raids.RaidTier;
import com.necro.raid.dens.common.raids.RaidType;
import net.minecraft.class_2248;
import net.minecraft.class_2769;

public class RaidCrystalBlock extends class_2248 {
    public static final class_2769<Boolean> ACTIVE = new class_2769<>("active");
    public static final class_2769<RaidTier> RAID_TIER = new class_2769<>("raid_tier");
    public static final class_2769<RaidType> RAID_TYPE = new class_2769<>("raid_type");
    public static final class_2769<Boolean> CAN_RESET = new class_2769<>("can_reset");

    public RaidCrystalBlock() {
        super(RaidCrystalBlockEntity::new);
    }
}
