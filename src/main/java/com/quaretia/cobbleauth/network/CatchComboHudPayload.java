/*
 * Carries a species name and three counters for a catch-combo display. write serializes them and
 * the buffer constructor reads them back in the same order. Decoded values pass through the
 * compact constructor again, so its limits hold on both sides.
 */
package com.quaretia.cobbleauth.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record CatchComboHudPayload(String speciesName, int comboCount, int shinyMultiplier, int perfectIvs) implements class_8710 {
    public static final class_8710.class_9154<CatchComboHudPayload> ID = new class_8710.class_9154(class_2960.method_60655("cobbleauthentic", "catch_combo_hud"));
    public static final class_9139<class_2540, CatchComboHudPayload> CODEC = class_9139.method_56438((payload, buffer) -> payload.write(buffer), CatchComboHudPayload::new);

    public CatchComboHudPayload {
        // A null or blank name becomes "Pokémon"; any other name is trimmed and cut to 64
        // characters, the limit also used by the string read and write.
        speciesName = safe(speciesName, 64, "Pokémon");
        comboCount = Math.max(0, comboCount);
        // The multiplier floors at 1, so 0 or a negative value arrives as 1, while the other two
        // counts floor at 0.
        shinyMultiplier = Math.max(1, shinyMultiplier);
        perfectIvs = Math.max(0, perfectIvs);
    }

    private CatchComboHudPayload(class_2540 buffer) {
        this(buffer.method_10800(64), buffer.method_10816(), buffer.method_10816(), buffer.method_10816());
    }

    private void write(class_2540 buffer) {
        buffer.method_10788(speciesName, 64);
        buffer.method_10804(comboCount);
        buffer.method_10804(shinyMultiplier);
        buffer.method_10804(perfectIvs);
    }

    /**
     * Trims before truncating, so "  Eevee " yields "Eevee"; the fallback is also subject to the
     * length cap.
     */
    private static String safe(String value, int maximumLength, String fallback) {
        String result = value == null || value.isBlank() ? fallback : value.trim();
        return result.substring(0, Math.min(maximumLength, result.length()));
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
