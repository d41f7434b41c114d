/*
 * Exercises the per-world save data/cobbleauthentic-data.json through real stops and restarts of
 * the test game. One test adds state in memory and checks that a stop writes it and a restart
 * reads it back. Another feeds a file that does not parse, then an older dataVersion 21 file full
 * of bad entries. A third imports a legacy save from the config folder by admin command. Each
 * startOn, which swaps a restarted game into the fixture's fields, needs game.stop() before it.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Launcher;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

class WorldSaveTest extends GameTest {
    /**
     * A missing file surfaces as an IOException, and text that is not one JSON object makes Gson
     * throw, so a test fails here rather than on a later assertion.
     */
    private static JsonObject read(Path world) throws IOException {
        return JsonParser.parseString(Files.readString(world.resolve("data/cobbleauthentic-data.json"))).getAsJsonObject();
    }

    /** After game.stop(): the same player joins a new server on the given world folder. */
    private void startOn(Path world) {
        // The new game is started under the current player's method_7334 name; after these three
        // assignments every use of game, server and player in the test refers to the restarted
        // game, not the stopped one.
        game = Launcher.start(world, player.method_7334().getName(), 4);
        server = game.server;
        player = game.player;
    }

    @Test
    void stateIsWrittenOnStopAndReadBackOnStart() throws IOException {
        // The fixture's world is read before any stop, so start-up must already have written a
        // save with a non-zero salt.
        Path world = temp.resolve("world");
        long salt = read(world).get("jobBoardSalt").getAsLong();
        assertNotEquals(0L, salt);
        // Held in memory only: the stop must write it.
        CobbleAuthentic.getState().hiddenItems.add(new CobbleAuthentic.HiddenItem("minecraft:overworld", 300, 64, 0, "minecraft:gold_ingot", 1));

        // The stop writes the file: it must carry dataVersion 22, the one hidden item added above,
        // and questJournalGranted true under this player's method_5845 key.
        game.stop();
        JsonObject saved = read(world);
        assertEquals(22, saved.get("dataVersion").getAsInt());
        assertEquals(1, saved.getAsJsonArray("hiddenItems").size());
        assertTrue(saved.getAsJsonObject("questStats").getAsJsonObject(player.method_5845()).get("questJournalGranted").getAsBoolean());

        startOn(world);
        assertEquals(salt, CobbleAuthentic.getState().jobBoardSalt);
        assertEquals(1, CobbleAuthentic.getState().hiddenItems.size());
        // The saved grant keeps the journal from being given a second time.
        assertEquals(0, player.method_31548().method_18861(ModItems.QUEST_JOURNAL));
        // The player also gets no message on this second join.
        assertTrue(player.messages.isEmpty());
    }

    @Test
    void corruptFileStartsCleanAndLegacyFileIsRepaired() throws IOException {
        Path world = temp.resolve("old");
        Files.createDirectories(world.resolve("data"));
        // startOn needs the running game stopped first; the broken text is then written before the
        // new server starts on the folder old.
        game.stop();
        Files.writeString(world.resolve("data/cobbleauthentic-data.json"), "{ not json");
        startOn(world);
        // The clean file is read while the new game still runs, so start-up itself must write it,
        // with dataVersion 22 and a fresh non-zero salt.
        JsonObject clean = read(world);
        assertEquals(22, clean.get("dataVersion").getAsInt());
        assertNotEquals(0L, clean.get("jobBoardSalt").getAsLong());
        // The unreadable file is kept beside the clean one.
        try (Stream<Path> files = Files.list(world.resolve("data"))) {
            // Exactly one such file must exist, and it holds the broken text unchanged.
            List<Path> kept = files.filter(file -> file.getFileName().toString().startsWith("cobbleauthentic-data.unreadable-")).toList();
            assertEquals(1, kept.size());
            assertEquals("{ not json", Files.readString(kept.get(0)));
        }

        game.stop();
        // A dataVersion 21 file in which nearly every section holds a bad or legacy value; each
        // assertion after the restart pins down what start-up does with one of them.
        Files.writeString(world.resolve("data/cobbleauthentic-data.json"), """
                {"dataVersion": 21, "jobBoardSalt": 7,
                 "hiddenItems": [
                   {"dimension": "minecraft:overworld", "x": 0, "y": 64, "z": 0, "itemId": "minecraft:gold_ingot", "count": 1},
                   {"dimension": "minecraft:overworld", "x": 40, "y": 64, "z": 0, "itemId": "minecraft:gold_ingot", "count": 1},
                   {"dimension": "minecraft:overworld", "x": 500, "y": 64, "z": 0, "itemId": "nomod:nothing", "count": 1},
                   {"dimension": "minecraft:the_nether", "x": 40, "y": 64, "z": 0, "itemId": "minecraft:gold_ingot", "count": 1}],
                 "hiddenChunkCooldowns": {"minecraft:overworld|0|0": 1, "bad key": 9999999999999},
                 "jobs": {"someone": {"jobId": "old_timer", "doneAt": 5}},
                 "rivalPlayers": {"someone": {"rivalName": "  Gary  ", "configured": true}, "other": {"rivalName": " ", "configured": true}},
                 "questStats": {"someone": {"hiddenItemsFound": -3, "highestPokemonLevelReached": 250,
                   "caughtLimitedLegendaries": ["Cobblemon:Tapu Koko", "tapu-koko"], "claimedQuestRewards": [" a ", "a", ""]}}}
                """);
        startOn(world);
        JsonObject repaired = read(world);
        // The version is raised to 22 while the non-zero salt 7 is kept.
        assertEquals(22, repaired.get("dataVersion").getAsInt());
        assertEquals(7L, repaired.get("jobBoardSalt").getAsLong());
        JsonArray hidden = repaired.getAsJsonArray("hiddenItems");
        // Of the four hidden items, the overworld one at x 0 stays first and the nether one at x
        // 40 stays second; the overworld one at x 40 and the nomod:nothing one are gone.
        assertEquals(2, hidden.size());
        assertEquals(0, hidden.get(0).getAsJsonObject().get("x").getAsInt());
        assertEquals("minecraft:the_nether", hidden.get(1).getAsJsonObject().get("dimension").getAsString());
        // Both cooldowns are gone, the well-formed overworld|0|0 key as well as bad key, and the
        // old_timer job entry is dropped too.
        assertEquals(0, repaired.getAsJsonObject("hiddenChunkCooldowns").size());
        assertEquals(0, repaired.getAsJsonObject("jobs").size());
        // Rival names are trimmed, so "  Gary  " becomes Gary; other's blank name leaves it not
        // configured and with pendingName set.
        assertEquals("Gary", repaired.getAsJsonObject("rivalPlayers").getAsJsonObject("someone").get("rivalName").getAsString());
        JsonObject other = repaired.getAsJsonObject("rivalPlayers").getAsJsonObject("other");
        assertFalse(other.get("configured").getAsBoolean());
        assertTrue(other.get("pendingName").getAsBoolean());
        JsonObject stats = repaired.getAsJsonObject("questStats").getAsJsonObject("someone");
        // Stats are brought into range: -3 found items become 0 and level 250 becomes 100; the two
        // spellings of one legendary collapse to tapu_koko, and the rewards " a ", "a" and ""
        // shrink to the single a.
        assertEquals(0, stats.get("hiddenItemsFound").getAsInt());
        assertEquals(100, stats.get("highestPokemonLevelReached").getAsInt());
        assertEquals("[\"tapu_koko\"]", stats.get("caughtLimitedLegendaries").toString());
        assertEquals("[\"a\"]", stats.get("claimedQuestRewards").toString());
        // contestHalls was absent from the input yet is present in the repaired file.
        assertTrue(repaired.has("contestHalls"));
    }

    @Test
    void adminImportsLegacyGlobalDataAndArchivesIt() throws IOException {
        Path config = FabricLoader.getInstance().getConfigDir();
        Path legacy = config.resolve("cobbleauthentic-data.json");
        // Creating the config folder lets Files.list run on it; archives left by earlier runs are
        // deleted so the single archive checked below is this run's.
        Files.createDirectories(config);
        for (Path old : archived(config)) Files.delete(old);

        command("cobbleauth admin import_legacy_global_data");
        assertEquals("No legacy global CobbleAuthentic save was found.", lastMessage());
        // An empty JSON object gets a different reply from a missing file: it counts as a save
        // with nothing to import.
        Files.writeString(legacy, "{}");
        command("cobbleauth admin import_legacy_global_data");
        assertEquals("The legacy global save contains no data to import.", lastMessage());

        Files.writeString(legacy, """
                {"hiddenItems": [{"dimension": "minecraft:overworld", "x": 300, "y": 64, "z": 0, "itemId": "minecraft:gold_ingot", "count": 2}]}
                """);
        command("cobbleauth admin import_legacy_global_data");
        assertEquals("Imported the old global CobbleAuthentic data into this world. Future worlds now use separate saves.", lastMessage());
        // A successful import removes the legacy file and leaves exactly one archive holding the
        // imported text.
        assertFalse(Files.exists(legacy));
        List<Path> archived = archived(config);
        assertEquals(1, archived.size());
        assertTrue(Files.readString(archived.get(0)).contains("\"x\": 300"));
        // The world save is read with the game still running, so the import writes it at once; it
        // holds dataVersion 21 and the imported item at x 300.
        JsonObject world = read(temp.resolve("world"));
        assertEquals(21, world.get("dataVersion").getAsInt());
        assertEquals(300, world.getAsJsonArray("hiddenItems").get(0).getAsJsonObject().get("x").getAsInt());
    }

    /**
     * Files.list opens a directory stream that try-with-resources closes, and toList gives an
     * unmodifiable list.
     */
    private static List<Path> archived(Path config) throws IOException {
        try (Stream<Path> files = Files.list(config)) {
            return files.filter(file -> file.getFileName().toString().startsWith("cobbleauthentic-data.imported-")).toList();
        }
    }
}
