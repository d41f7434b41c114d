/*
 * Checks that the End gets a raid crystal in place of the dragon fight. The crystal is placed on a
 * tick in that dimension and announced to players there. Its scaling message follows the number of
 * trainers in the raid registered under the crystal's UUID. The crystal is taken away once the
 * fight is recorded as won. The enderraid command reports each stage in turn.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.necro.raid.dens.common.blocks.block.RaidCrystalBlock;
import com.necro.raid.dens.common.blocks.entity.RaidCrystalBlockEntity;
import com.necro.raid.dens.common.raids.RaidInstance;
import com.necro.raid.dens.common.raids.RaidTier;
import com.necro.raid.dens.common.raids.RaidType;
import com.necro.raid.dens.common.raids.helpers.RaidHelper;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_1299;
import net.minecraft.class_1510;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EnderRaidTest extends GameTest {
    /** The first safe column of the End centre's table, at the flat world's surface. */
    private static final class_2338 CRYSTAL = new class_2338(6, 64, 0);

    @AfterEach
    void endRaids() {
        // ACTIVE_RAIDS is a static map that the first test fills; clearing it keeps that raid out
        // of later tests.
        RaidHelper.ACTIVE_RAIDS.clear();
    }

    @Test
    void crystalReplacesTheDragonAnnouncesTheRaidAndScalesWithItsParty() {
        // Before the End has been ticked, the command only says the den is being prepared.
        command("cobbleauth enderraid");
        assertEquals("The Ender Dragon raid den is preparing near the central End portal.", lastMessage());
        class_3218 end = server.method_3847(class_1937.field_25181);
        class_1510 dragon = new class_1510(class_1299.field_6116, end);
        end.method_8649(dragon);
        // The vanilla fight records the dragon it spawned (left unrecorded, the mod fills it in through the fight accessor mixin).
        end.method_29198().dragonUuid = dragon.method_5667();
        player.method_48105(end, 0.5, 64, 20.5, Set.of(), 0, 0);

        // One tick after the player arrives places the active crystal, removes the spawned dragon
        // and announces the replacement.
        tick(1);
        class_2680 state = end.method_8320(CRYSTAL);
        assertInstanceOf(RaidCrystalBlock.class, state.method_26204());
        assertEquals(Boolean.TRUE, state.method_11654(RaidCrystalBlock.ACTIVE));
        assertEquals(RaidTier.TIER_SEVEN, state.method_11654(RaidCrystalBlock.RAID_TIER));
        assertEquals(RaidType.DRAGON, state.method_11654(RaidCrystalBlock.RAID_TYPE));
        assertEquals(Boolean.FALSE, state.method_11654(RaidCrystalBlock.CAN_RESET));
        RaidCrystalBlockEntity crystal = (RaidCrystalBlockEntity) end.method_8321(CRYSTAL);
        assertEquals(class_2960.method_60655("cobbleauthentic", "ender_dragon_v3"), crystal.getRaidBossLocation());
        assertTrue(crystal.isOpen());
        assertTrue(dragon.method_31481() && end.method_18776().isEmpty());
        assertTrue(lastMessage().startsWith("ENDER DRAGON RAID DEN: The vanilla dragon fight is replaced."));

        RaidInstance raid = new RaidInstance();
        raid.getPlayers().add(player);
        // Registering the raid under the crystal's UUID lets the mod read its players; two ticks
        // later the one-trainer scale of x8.0 is announced.
        RaidHelper.ACTIVE_RAIDS.put(crystal.getUuid(), raid);
        tick(2);
        assertEquals("Ender Dragon raid difficulty: 1 trainer joined — boss HP scaled to x8.0. Each trainer can use their full Pokémon party. Challenge the boss when ready.", lastMessage());
        class_3222 second = server.join(new GameProfile(UUID.randomUUID(), "Second"), 0);
        raid.getPlayers().add(second);
        // A second trainer raises the scale to x10.4, and that trainer receives only this one
        // message.
        tick(2);
        assertTrue(second.messages.getLast().startsWith("Ender Dragon raid difficulty: 2 trainers joined — boss HP scaled to x10.4."));
        assertEquals(1, second.messages.size());

        command("cobbleauth enderraid");
        // Once the crystal stands, the command reports its position instead.
        assertTrue(lastMessage().startsWith("Ender Dragon Raid Den: crystal at 6, 64, 0. Defeat this raid to beat The End."), lastMessage());
    }

    @Test
    void aDefeatedEndTakesTheCrystalAwayAndSaysSo() {
        class_3218 end = server.method_3847(class_1937.field_25181);
        // A tick places the crystal even with no player in the End.
        tick(1);
        assertInstanceOf(RaidCrystalBlock.class, end.method_8320(CRYSTAL).method_26204());

        // The vanilla fight was won with its dragon on record.
        end.method_29198().previouslyKilled = true;
        end.method_29198().dragonUuid = UUID.randomUUID();
        // With the fight won and a dragon recorded, the next tick clears the crystal's position,
        // and the command then reports the End as complete.
        tick(1);
        assertTrue(end.method_8320(CRYSTAL).method_26215());
        command("cobbleauth enderraid");
        assertEquals("The Ender Dragon raid has already been defeated. The End is complete.", lastMessage());
    }
}
