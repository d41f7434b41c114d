// Stand-in for Cobblemon Raid Dens' RaidInstance: a running raid and the players in it.
package com.necro.raid.dens.common.raids;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_3222;

public class RaidInstance {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> getPlayers() { return players; }
    public int getPlayerCount() { return players.size(); }
}
