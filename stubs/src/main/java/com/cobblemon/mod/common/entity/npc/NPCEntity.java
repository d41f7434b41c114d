// Stand-in for Cobblemon's NPCEntity: only the members this mod calls.
package com.cobblemon.mod.common.entity.npc;

import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.api.storage.party.NPCPartyStore;
import java.util.List;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1408;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

public class NPCEntity extends class_1308 {
    private NPCClass npc;
    private int level = 1;
    private boolean movable = true;
    private boolean invulnerable;
    private boolean leashable = true;
    private boolean hideNameTag;

    public NPCEntity(class_1937 world) {
        super(new class_1299<>("cobblemon:npc"), world);
    }

    public NPCClass getNpc() { return npc; }
    public void setNpc(NPCClass npc) { this.npc = npc; }
    public void initialize(int level) { this.level = level; }
    public int getLevel() { return level; }
    public void setMovable(boolean movable) { this.movable = movable; }
    /**
     * Only stored here, and nothing in this stub reads it; in Minecraft an invulnerable entity
     * ignores most damage.
     */
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public void setLeashable(boolean leashable) { this.leashable = leashable; }
    public void setHideNameTag(boolean hideNameTag) { this.hideNameTag = hideNameTag; }
    public class_1408 getNavigation() { return method_5942(); }

    /** The party the NPC fields when challenged: a party provider that is not static builds it for the challengers. */
    public NPCPartyStore getPartyForChallenge(List<class_3222> challengers) {
        return npc == null || npc.getParty() == null ? new NPCPartyStore(method_5667()) : npc.getParty().provide(this, level, challengers);
    }
}
