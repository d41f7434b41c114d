/*
 * Sends a single rival name; the compact constructor turns null into an empty string and caps it
 * at 24 characters, and write and read use the same limit.
 */
package com.quaretia.cobbleauth.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SetRivalNamePayload(String rivalName) implements class_8710 {
    public static final class_8710.class_9154<SetRivalNamePayload> ID = new class_8710.class_9154(class_2960.method_60655("cobbleauthentic", "set_rival_name"));
    public static final class_9139<class_2540, SetRivalNamePayload> CODEC = class_9139.method_56438((payload, buffer) -> payload.write(buffer), SetRivalNamePayload::new);

    public SetRivalNamePayload {
        // No trimming or blank check happens here, so "  " passes through unchanged, and a
        // 30-character name keeps its first 24 characters.
        rivalName = rivalName == null ? "" : rivalName.substring(0, Math.min(24, rivalName.length()));
    }

    private SetRivalNamePayload(class_2540 buffer) {
        this(buffer.method_10800(24));
    }

    private void write(class_2540 buffer) {
        buffer.method_10788(rivalName, 24);
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
