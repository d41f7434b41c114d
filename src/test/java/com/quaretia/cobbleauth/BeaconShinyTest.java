/*
 * Exercises the shiny beacon feature through the payloads the client sends. A pyramid is built
 * under a fixed beacon position, actions are sent, and the latest state payload is read back. The
 * lasting effects are checked in the mod's saved data file, the player's grant and the spawns in
 * the zone. A class-wide hook on the shiny chance event lets one test force the base rate the mod
 * sees. The zone checks call the mod's lookup directly on block layouts to pin down the range, the
 * level count and the need for the toggle.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.quaretia.cobbleauth.network.BeaconShinyActionPayload;
import com.quaretia.cobbleauth.network.BeaconShinyActionPayload.Action;
import com.quaretia.cobbleauth.network.BeaconShinyStatePayload;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.class_1704;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import org.junit.jupiter.api.Test;

class BeaconShinyTest extends GameTest {
    private static final class_2338 BEACON = new class_2338(0, 70, 0);
    /** A shiny rate that the next spawns get before the mod's observer sees it, as a host config would set it. */
    private static volatile Float presetRate;

    static {
        // The subscription is made once, when the class loads, and stays for the rest of the test
        // run. It hands back the incoming rate unchanged whenever presetRate is null, so
        // presetRate must be cleared after use.
        CobblemonEvents.SHINY_CHANCE_CALCULATION.subscribe(Priority.HIGHEST, event ->
                event.addModificationFunction((rate, player, pokemon) -> presetRate != null ? presetRate : rate));
    }

    /**
     * Fills one square layer per level, each one block lower and one block wider on every side:
     * levels 2 puts 3×3 at y 69 and 5×5 at y 68. It then places the beacon block and moves the
     * player to 3.5, 64, 0.5, where requests are accepted. Calling it again over the same spot
     * overwrites those layers.
     */
    private class_3218 pyramid(class_2248 base, int levels) {
        class_3218 world = server.method_30002();
        for (int level = 1; level <= levels; level++) {
            for (int x = -level; x <= level; x++) {
                for (int z = -level; z <= level; z++) world.method_8652(BEACON.method_10069(x, -level, z), base.method_9564(), 3);
            }
        }
        world.method_8652(BEACON, class_2246.field_10327.method_9564(), 3);
        player.method_5808(3.5, 64, 0.5, 0, 0);
        return world;
    }

    private BeaconShinyStatePayload act(Action action) {
        send(new BeaconShinyActionPayload(BEACON, action));
        return lastPayload(BeaconShinyStatePayload.class);
    }

    @Test
    void enabledNetheriteBeaconIsSavedGrantedAndMakesSpawnsInItsZoneShinier() throws Exception {
        class_3218 world = pyramid(class_2246.field_22108, 1);
        // Without this assignment the server refuses actions with the "Open the beacon" message,
        // as the next test shows.
        player.field_7512 = new class_1704();
        BeaconShinyStatePayload state = act(Action.REQUEST);
        assertEquals(List.of(false, true, 1), List.of(state.enabled(), state.eligible(), state.beaconLevel()));

        state = act(Action.ENABLE);
        assertTrue(state.enabled());
        assertEquals("Shiny Multiplier x1.05 activated.", state.message());
        assertTrue(player.method_14236().method_12882(server.method_3851().method_12896(class_2960.method_60655("cobbleauthentic", "shiny_beacon"))).method_740());
        var dataFile = temp.resolve("world/data/cobbleauthentic-data.json");
        // The saved key is the dimension id followed by the beacon's x, y and z, joined by "|".
        assertTrue(Files.readString(dataFile).contains("\"minecraft:overworld|0|70|0\": true"));

        // At a rate of 0.96 the extra roll (1.05 times the chance, capped at 1) makes every spawn in the zone shiny.
        presetRate = 0.96F;
        try {
            for (int i = 0; i < 300; i++) {
                // A single non-shiny result among the 300 spawns fails the test.
                assertTrue(Cobblemon.INSTANCE.spawnWild(world, new class_2338(20, 64, -20), "eevee level=5", player).getPokemon().getShiny());
            }
        } finally {
            // Cleared in finally so the static hook passes rates through again even if an
            // assertion fails.
            presetRate = null;
        }

        assertFalse(act(Action.DISABLE).enabled());
        assertFalse(Files.readString(dataFile).contains("|0|70|0"));
    }

    @Test
    void requestsNeedAnOpenNearbyNetheriteBeaconAndDisableAlwaysWorks() {
        class_3218 world = pyramid(class_2246.field_10205, 1);
        assertEquals("Open the beacon before changing its shiny effect.", act(Action.ENABLE).message());
        player.field_7512 = new class_1704();
        BeaconShinyStatePayload state = act(Action.ENABLE);
        assertEquals("The shiny effect requires an active beacon with a complete Netherite pyramid.", state.message());
        assertFalse(state.enabled() || state.eligible());

        // Rebuilding with the accepted base overwrites the single layer and puts the player back
        // in reach. The next move then takes the player 13 blocks east and 6 higher.
        pyramid(class_2246.field_22108, 1);
        player.method_5808(13.5, 70, 0.5, 0, 0);
        state = act(Action.ENABLE);
        assertEquals("That beacon is no longer available.", state.message());
        // A rejected request tells nothing of the beacon at its unchecked position.
        assertEquals(List.of(false, false, 0), List.of(state.enabled(), state.eligible(), state.beaconLevel()));
        assertFalse(CobbleAuthentic.isShinyBeaconEnabled(world, BEACON));

        player.method_5808(3.5, 64, 0.5, 0, 0);
        assertTrue(act(Action.ENABLE).enabled());
        // Swapping one block of the layer leaves the pyramid incomplete. The beacon stays enabled
        // but is no longer eligible, and DISABLE still succeeds.
        world.method_8652(BEACON.method_10069(1, -1, 1), class_2246.field_10340.method_9564(), 3);
        state = act(Action.ENABLE);
        assertTrue(state.enabled() && !state.eligible());
        assertFalse(act(Action.DISABLE).enabled());
    }

    @Test
    void zoneRangeGrowsWithFullLayersAndNeedsTheBeamAndTheToggle() {
        class_3218 world = pyramid(class_2246.field_22108, 2);
        // A lone block in the third layer down is not a complete layer, so the level stays 2.
        world.method_8652(BEACON.method_10069(2, -3, 2), class_2246.field_22108.method_9564(), 3);
        // Sets the toggle straight in the mod's state, skipping the open-screen and reach checks
        // of the payload path.
        CobbleAuthentic.setShinyBeaconEnabled(world, BEACON, true);

        var zone = NetheriteBeaconShinyBonus.findAffectingBeacon(world, new class_2338(30, 40, -30));
        // The tested points put the zone's edge 30 blocks from the beacon: x 30 is in and 31 out,
        // and y 40 (70 − 30) is in and 39 out.
        assertEquals(List.of(2, 30), List.of(zone.level(), zone.range()));
        assertNull(NetheriteBeaconShinyBonus.findAffectingBeacon(world, new class_2338(31, 64, 0)));
        assertNull(NetheriteBeaconShinyBonus.findAffectingBeacon(world, new class_2338(0, 39, 0)));

        // With this neighbouring position filled, even a point in the beacon's own column lies
        // outside any zone. Clearing it and then switching the toggle off shows that the toggle
        // alone also removes the zone.
        world.method_8652(BEACON.method_10084(), class_2246.field_10340.method_9564(), 3);
        assertNull(NetheriteBeaconShinyBonus.findAffectingBeacon(world, new class_2338(0, 64, 0)));
        world.method_8652(BEACON.method_10084(), class_2246.field_10124.method_9564(), 3);
        CobbleAuthentic.setShinyBeaconEnabled(world, BEACON, false);
        assertNull(NetheriteBeaconShinyBonus.findAffectingBeacon(world, new class_2338(0, 64, 0)));
    }
}
