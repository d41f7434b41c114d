// Stand-in for Cobblemon Raid Dens' raid crystal block entity: its boss, its raid and how often it was cleared.
package com.necro.raid.dens.common.blocks.entity;

import com.necro.raid.dens.common.raids.RaidInstance;
import com.necro.raid.dens.common.raids.helpers.RaidHelper;
import java.util.UUID;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;

public class RaidCrystalBlockEntity extends class_2586 {
    private final UUID uuid = UUID.randomUUID();
    private class_2960 raidBoss;
    private boolean open;
    private int clears;

    public RaidCrystalBlockEntity(class_2338 pos, class_2680 state) {
        super(pos, state);
    }

    public UUID getUuid() { return uuid; }
    public class_2960 getRaidBossLocation() { return raidBoss; }
    public boolean isOpen() { return open; }
    public int getClears() { return clears; }
    public void setOpen() { open = true; }

    public void setRaidBoss(class_2960 raidBoss, long gameTime) {
        this.raidBoss = raidBoss;
        this.clears = 0;
    }

    public boolean isPlayerParticipating(class_1657 player) {
        RaidInstance raid = RaidHelper.ACTIVE_RAIDS.get(uuid);
        return raid != null && raid.getPlayers().stream().anyMatch(p -> p.method_5667().equals(player.method_5667()));
    }
}
