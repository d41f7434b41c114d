/*
 * Carries skill-tree state: an openScreen flag, three counters, a ranks string and a message. The
 * compact constructor floors the counters and caps the strings. write and the buffer constructor
 * handle the fields in the same order, using MAX_RANKS and MAX_MESSAGE on both sides. Decoded
 * values pass through the compact constructor again, so the floors and caps apply after reading as
 * well.
 */
package com.quaretia.cobbleauth.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SkillTreeStatePayload(boolean openScreen, int availablePoints, int tamerLevel, int pokemonLevelsGained,
                                    String ranks, String message) implements class_8710 {
    private static final int MAX_RANKS = 1024;
    private static final int MAX_MESSAGE = 160;
    public static final class_8710.class_9154<SkillTreeStatePayload> ID = new class_8710.class_9154(class_2960.method_60655("cobbleauthentic", "skill_tree_state"));
    public static final class_9139<class_2540, SkillTreeStatePayload> CODEC = class_9139.method_56438((payload, buffer) -> payload.write(buffer), SkillTreeStatePayload::new);

    public SkillTreeStatePayload {
        availablePoints = Math.max(0, availablePoints);
        // tamerLevel floors at 1 while the other counters floor at 0, so 0 or -5 arrives as 1.
        tamerLevel = Math.max(1, tamerLevel);
        pokemonLevelsGained = Math.max(0, pokemonLevelsGained);
        ranks = safe(ranks, MAX_RANKS);
        message = safe(message, MAX_MESSAGE);
    }

    private SkillTreeStatePayload(class_2540 buffer) {
        // The three method_10816 reads match the three method_10804 writes for availablePoints,
        // tamerLevel and pokemonLevelsGained, in that order.
        this(buffer.readBoolean(), buffer.method_10816(), buffer.method_10816(), buffer.method_10816(),
                buffer.method_10800(MAX_RANKS), buffer.method_10800(MAX_MESSAGE));
    }

    private void write(class_2540 buffer) {
        buffer.method_52964(openScreen);
        buffer.method_10804(availablePoints);
        buffer.method_10804(tamerLevel);
        buffer.method_10804(pokemonLevelsGained);
        buffer.method_10788(ranks, MAX_RANKS);
        buffer.method_10788(message, MAX_MESSAGE);
    }

    /**
     * Null gives ""; longer text is cut to max, so a 200-character message keeps its first 160
     * characters.
     */
    private static String safe(String value, int max) {
        if (value == null) return "";
        return value.substring(0, Math.min(max, value.length()));
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
