package com.quaretia.cobbleauth;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Patches the Showdown simulator that Cobblemon unpacks into the game folder's "showdown" folder,
 * so that it runs the game types "horde2", "horde3" and "horde4": the wild side (p2) fields as
 * many Pokémon as the number in the name, the player side (p1) fields one, and every Pokémon on
 * the field may target any other. Each replaced text carries MARKER, and a file that holds it is
 * left alone, so apply() can run after every unpack.
 */
public final class ShowdownHordePatch {
    private static final Logger LOGGER = LoggerFactory.getLogger(ShowdownHordePatch.class);
    private static final String MARKER = "/*horde-patch*/";

    /**
     * Per file, relative to the showdown folder: the file, then pairs of original text and its
     * replacement.
     */
    private static final String[][] PATCHES = {
            {
                    "sim/side.js",
                    "this.active = [null];",
                    "this.active = " + MARKER + "this.battle.gameType.startsWith(\"horde\") && this.n === 1"
                            + " ? Array(Number(this.battle.gameType.slice(5))).fill(null) : [null];",
                    // A move choice may name a target up to 4, for the fourth wild slot.
                    "/\\s(?:-|\\+)?[1-3]$/.test(data)",
                    MARKER + " /\\s(?:-|\\+)?[1-4]$/.test(data)"
            },
            {
                    "sim/battle.js",
                    "const numSlots = this.activePerHalf;",
                    "const numSlots = " + MARKER + "this.gameType.startsWith(\"horde\")"
                            + " ? (targetLoc > 0 ? source.side.foe : source.side).active.length : this.activePerHalf;",
                    "const isAdjacent = targetLoc > 0 ?",
                    "const isAdjacent = " + MARKER + "this.gameType.startsWith(\"horde\") ? !isSelf : targetLoc > 0 ?"
            }
    };

    /**
     * Set by apply() and read on the server thread.
     */
    private static volatile boolean ready;

    private ShowdownHordePatch() {
    }

    /**
     * Errors are logged, not thrown, and leave the patch not ready.
     */
    public static void apply() {
        ready = false;
        try {
            Path root = FabricLoader.getInstance().getGameDir().resolve("showdown");
            for (String[] patch : PATCHES) {
                Path file = root.resolve(patch[0]);
                String text = Files.readString(file);
                if (text.contains(MARKER)) continue;

                for (int index = 1; index < patch.length; index += 2) {
                    if (!text.contains(patch[index])) {
                        LOGGER.error("Showdown file {} has no line to patch for horde battles: {}", file, patch[index]);
                        return;
                    }
                    text = text.replace(patch[index], patch[index + 1]);
                }
                Files.writeString(file, text);
            }
            ready = true;
        } catch (Exception exception) {
            LOGGER.error("Failed to patch Showdown for horde battles", exception);
        }
    }

    public static boolean isReady() {
        return ready;
    }
}
