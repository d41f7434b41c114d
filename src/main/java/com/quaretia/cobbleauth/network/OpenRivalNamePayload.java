/*
 * Carries the player's and the rival's starter names. safe trims each one, defaults it when blank
 * and caps it at 64 characters, and the two are then written and read in the same order.
 */
package com.quaretia.cobbleauth.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record OpenRivalNamePayload(String playerStarterName, String rivalStarterName) implements class_8710 {
    public static final class_8710.class_9154<OpenRivalNamePayload> ID = new class_8710.class_9154(class_2960.method_60655("cobbleauthentic", "open_rival_name"));
    public static final class_9139<class_2540, OpenRivalNamePayload> CODEC = class_9139.method_56438((payload, buffer) -> payload.write(buffer), OpenRivalNamePayload::new);

    public OpenRivalNamePayload {
        // Blank or null names fall back to fixed phrases, so the reader never receives an empty
        // name.
        playerStarterName = safe(playerStarterName, 64, "your starter");
        rivalStarterName = safe(rivalStarterName, 64, "their counter starter");
    }

    private OpenRivalNamePayload(class_2540 buffer) {
        this(buffer.method_10800(64), buffer.method_10800(64));
    }

    private void write(class_2540 buffer) {
        buffer.method_10788(playerStarterName, 64);
        buffer.method_10788(rivalStarterName, 64);
    }

    /**
     * "  Charmander  " becomes "Charmander"; text beyond 64 characters is dropped after trimming.
     */
    private static String safe(String value, int maximumLength, String fallback) {
        String result = value == null || value.isBlank() ? fallback : value.trim();
        return result.substring(0, Math.min(maximumLength, result.length()));
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
