/*
 * Describes a beacon's state with a position, two flags, a level and a short message. write
 * encodes it and the private buffer constructor decodes it in the same field order. The compact
 * constructor normalizes values on both sides: a null position becomes class_2338.field_10980,
 * beaconLevel is clamped, and message becomes empty when null and is capped at 160 characters, the
 * same limit used when writing and reading.
 */
package com.quaretia.cobbleauth.network;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record BeaconShinyStatePayload(class_2338 beaconPos, boolean enabled, boolean eligible, int beaconLevel, String message) implements class_8710 {
    public static final class_8710.class_9154<BeaconShinyStatePayload> ID = new class_8710.class_9154(class_2960.method_60655("cobbleauthentic", "beacon_shiny_state"));
    public static final class_9139<class_2540, BeaconShinyStatePayload> CODEC = class_9139.method_56438((payload, buffer) -> payload.write(buffer), BeaconShinyStatePayload::new);

    public BeaconShinyStatePayload {
        beaconPos = beaconPos == null ? class_2338.field_10980 : beaconPos.method_10062();
        // Clamps to 0..4, so 7 becomes 4 and -2 becomes 0.
        beaconLevel = Math.max(0, Math.min(4, beaconLevel));
        message = message == null ? "" : message.substring(0, Math.min(160, message.length()));
    }

    private BeaconShinyStatePayload(class_2540 buffer) {
        // The argument order here must match write: position, enabled, eligible, level, message.
        this(buffer.method_10811(), buffer.readBoolean(), buffer.readBoolean(), buffer.method_10816(), buffer.method_10800(160));
    }

    private void write(class_2540 buffer) {
        buffer.method_10807(beaconPos);
        buffer.method_52964(enabled);
        buffer.method_52964(eligible);
        buffer.method_10804(beaconLevel);
        buffer.method_10788(message, 160);
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
