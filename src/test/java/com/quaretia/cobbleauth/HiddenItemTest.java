/*
 * Tests the hidden-item feature on the shared game from GameTest: ticks that spawn items into the
 * saved hiddenItems list, an ItemFinder stack whose action-bar readout and model value follow the
 * nearest item, pickup when the player reaches it, the admin commands, and the spawn pass's cap
 * and pruning. Every test reads the live list from CobbleAuthentic.getState(), so changes made
 * during ticks show up in its size straight away. model reads a component from the finder stack,
 * and advancementDone reads the player's progress on an advancement in the cobbleauthentic
 * namespace.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;

class HiddenItemTest extends GameTest {
    private static final String OVERWORLD = "minecraft:overworld";

    /**
     * Reads the stack's field_49637 component, or field_49307 when the stack has none, and returns
     * its comp_2382 value. The tests expect 0 with no signal and 3 at 30 blocks.
     */
    private static int model(class_1799 finder) {
        return finder.method_57825(class_9334.field_49637, class_9280.field_49307).comp_2382();
    }

    private boolean advancementDone(String path) {
        var entry = server.method_3851().method_12896(class_2960.method_60655("cobbleauthentic", path));
        return player.method_14236().method_12882(entry).method_740();
    }

    @Test
    void tickHidesAnItemThatTheFinderLocatesAndCollects() {
        class_1799 finder = new class_1799(ModItems.ITEMFINDER);
        player.method_6122(class_1268.field_5808, finder);
        // 1200 ticks are enough for one spawn pass. The test expects exactly one item, placed at y
        // 64.
        tick(1200);
        List<CobbleAuthentic.HiddenItem> hidden = CobbleAuthentic.getState().hiddenItems;
        assertEquals(1, hidden.size());
        CobbleAuthentic.HiddenItem item = hidden.get(0);
        assertEquals(64, item.y);

        // An x offset of 30.5 puts the player 30 whole blocks from the item's column, so the
        // readout shows three of five bars and the model value becomes 3.
        player.method_5808(item.x + 30.5, item.y, item.z + 0.5, 0, 0);
        tick(10);
        assertEquals("[action bar] ItemFinder: \u25ae\u25ae\u25ae\u25af\u25af  30 blocks", lastMessage());
        assertEquals(3, model(finder));

        // The 0.5 offsets place the player on the item's own block. Within 10 ticks the item is
        // collected: the list empties, one item of that id goes into the inventory, and both the
        // found counter and the first hidden-item advancement advance.
        player.method_5808(item.x + 0.5, item.y, item.z + 0.5, 0, 0);
        tick(10);
        assertTrue(lastMessage().startsWith("You found a hidden "));
        assertTrue(hidden.isEmpty());
        assertEquals(1, player.method_31548().method_18861(class_7923.field_41178.method_10223(class_2960.method_12829(item.itemId))));
        assertEquals(1, CobbleAuthentic.getState().questStats.get(player.method_5845()).hiddenItemsFound);
        assertTrue(advancementDone("hidden_item_1"));

        // The list is now empty, so the next update has nothing to point at: it reports no signal
        // and resets the model value to 0.
        tick(10);
        assertEquals("[action bar] ItemFinder: no signal", lastMessage());
        assertEquals(0, model(finder));
    }

    @Test
    void adminCommandsNeedPermissionAndReportWhatTheyDid() {
        List<CobbleAuthentic.HiddenItem> hidden = CobbleAuthentic.getState().hiddenItems;
        // At permission level 0 the admin subcommands are not offered, so the dispatcher reports
        // an unknown command rather than a permission error, and nothing spawns.
        player.setPermissionLevel(0);
        command("cobbleauth admin spawn_hidden_item");
        assertTrue(lastMessage().startsWith("Unknown or incomplete command"));
        command("cobbleauth admin clear_hidden_items");
        assertTrue(lastMessage().startsWith("Unknown or incomplete command"));
        assertTrue(hidden.isEmpty());

        player.setPermissionLevel(2);
        command("cobbleauth admin spawn_hidden_item");
        assertEquals("Spawned a hidden item nearby.", lastMessage());
        // A forced spawn ignores the spacing between items.
        command("cobbleauth admin spawn_hidden_item");
        assertEquals(2, hidden.size());
        // Each spawn lands within 56 blocks of the player on both axes and at least 8 blocks away
        // horizontally, since 8 squared is 64. For example, dx 8 and dz 0 give 64 and pass, while
        // dx 5 and dz 5 give 50 and fail.
        for (CobbleAuthentic.HiddenItem item : hidden) {
            int dx = item.x - player.method_31477();
            int dz = item.z - player.method_31479();
            assertTrue(Math.abs(dx) <= 56 && Math.abs(dz) <= 56 && dx * dx + dz * dz >= 64);
        }

        command("cobbleauth admin clear_hidden_items");
        assertEquals("Cleared all hidden items and hidden-item chunk cooldowns.", lastMessage());
        assertTrue(hidden.isEmpty());
    }

    @Test
    void finderSkipsOtherWorldsAndFarItemsDropsBadEntriesAndDropsLootFromAFullInventory() {
        List<CobbleAuthentic.HiddenItem> hidden = CobbleAuthentic.getState().hiddenItems;
        // Entries the finder must not point at: one in another dimension, one 70 blocks away, and
        // one in reach whose id names no registered item.
        hidden.add(new CobbleAuthentic.HiddenItem("minecraft:the_nether", 0, 64, 0, "minecraft:gold_ingot", 1));
        hidden.add(new CobbleAuthentic.HiddenItem(OVERWORLD, 70, 64, 0, "minecraft:gold_ingot", 1));
        hidden.add(new CobbleAuthentic.HiddenItem(OVERWORLD, 1, 64, 0, "nomod:nothing", 1));
        class_1799 finder = new class_1799(ModItems.ITEMFINDER);
        // The stack starts with a model value of 4, so the 0 asserted below shows the update
        // really reset it.
        finder.method_57379(class_9334.field_49637, new class_9280(4));
        player.method_6122(class_1268.field_5810, finder);
        tick(10);
        assertEquals("[action bar] ItemFinder: no signal", lastMessage());
        assertEquals(0, model(finder));
        // Three entries went in and two remain, and no pickup message appeared, so exactly one was
        // removed without being collected.
        assertEquals(2, hidden.size());

        // Every main inventory slot holds a badge, so the 3 found gold ingots cannot be stored and
        // must appear as a dropped item entity.
        player.method_31548().field_7547.replaceAll(empty -> new class_1799(ModItems.BADGE_BOULDER));
        hidden.add(new CobbleAuthentic.HiddenItem(OVERWORLD, 0, 64, 0, "minecraft:gold_ingot", 3));
        tick(10);
        assertTrue(lastMessage().startsWith("You found a hidden "));
        // Takes the first item entity in the overworld, so the check assumes no other dropped item
        // exists there.
        class_1542 drop = (class_1542) server.method_30002().entities().stream().filter(class_1542.class::isInstance).findFirst().orElseThrow();
        assertEquals("3 minecraft:gold_ingot", drop.method_6983().toString());
    }

    @Test
    void spawnPassStopsAtTheCapAndPrunesFarItemsDownToEighty() {
        List<CobbleAuthentic.HiddenItem> hidden = CobbleAuthentic.getState().hiddenItems;
        // 160 items lie far from the player, spaced 100 blocks apart along x from 10,000, which is
        // well over the cap.
        for (int i = 0; i < 160; i++) hidden.add(new CobbleAuthentic.HiddenItem(OVERWORLD, 10_000 + i * 100, 64, 0, "minecraft:gold_ingot", 1));
        // The first pass prunes far entries down to 80 and spawns nothing near the player, so
        // every survivor still has x of at least 10,000.
        tick(1200);
        assertEquals(80, hidden.size());
        assertTrue(hidden.stream().allMatch(item -> item.x >= 10_000));
        // The second pass adds one item within 56 blocks of the origin, yet the total stays at 80,
        // so there is one far entry fewer.
        tick(1200);
        assertEquals(80, hidden.size());
        assertEquals(1, hidden.stream().filter(item -> Math.abs(item.x) <= 56).count());
    }
}
