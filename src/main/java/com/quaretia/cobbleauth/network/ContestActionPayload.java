/*
 * Bundles six short string fields describing a contest request. safe normalizes each one to
 * non-null, trimmed text no longer than that field's cap. write and the buffer constructor must
 * list the fields in the same order with the same caps (24, 48, 24, 24, 160, 32), so changing a
 * cap means changing it in the compact constructor, write and the reader together.
 */
package com.quaretia.cobbleauth.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record ContestActionPayload(String action, String pokemonUuid, String category, String rank, String hallKey, String choice) implements class_8710 {
    public static final class_8710.class_9154<ContestActionPayload> ID = new class_8710.class_9154(class_2960.method_60655("cobbleauthentic", "contest_action"));
    public static final class_9139<class_2540, ContestActionPayload> CODEC = class_9139.method_56438((payload, buffer) -> payload.write(buffer), ContestActionPayload::new);

    public ContestActionPayload {
        action = safe(action, 24);
        pokemonUuid = safe(pokemonUuid, 48);
        category = safe(category, 24);
        rank = safe(rank, 24);
        hallKey = safe(hallKey, 160);
        choice = safe(choice, 32);
    }

    private ContestActionPayload(class_2540 buffer) {
        // Each read limit equals the cap passed to safe and to write for that position.
        this(buffer.method_10800(24), buffer.method_10800(48), buffer.method_10800(24), buffer.method_10800(24), buffer.method_10800(160), buffer.method_10800(32));
    }

    private void write(class_2540 buffer) {
        buffer.method_10788(action, 24);
        buffer.method_10788(pokemonUuid, 48);
        buffer.method_10788(category, 24);
        buffer.method_10788(rank, 24);
        buffer.method_10788(hallKey, 160);
        buffer.method_10788(choice, 32);
    }

    /**
     * There is no fallback text here: null becomes "" and blank input trims to "", while "  x  "
     * yields "x".
     */
    private static String safe(String value, int max) {
        String result = value == null ? "" : value.trim();
        return result.substring(0, Math.min(result.length(), max));
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
