/*
 * Carries an openScreen flag and a JSON text blob, written and read in the same order with the
 * same MAX_JSON_LENGTH bound; the text is not parsed here.
 */
package com.quaretia.cobbleauth.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record ContestStatePayload(boolean openScreen, String json) implements class_8710 {
    /**
     * This one bound is shared by the compact constructor's truncation and the codec's string read
     * and write.
     */
    private static final int MAX_JSON_LENGTH = 250_000;
    public static final class_8710.class_9154<ContestStatePayload> ID = new class_8710.class_9154(class_2960.method_60655("cobbleauthentic", "contest_state"));
    public static final class_9139<class_2540, ContestStatePayload> CODEC = class_9139.method_56438((payload, buffer) -> payload.write(buffer), ContestStatePayload::new);

    public ContestStatePayload {
        // Null becomes "{}" so readers get a non-null string; longer text is cut at
        // MAX_JSON_LENGTH characters.
        json = json == null ? "{}" : json.substring(0, Math.min(MAX_JSON_LENGTH, json.length()));
    }

    private ContestStatePayload(class_2540 buffer) {
        this(buffer.readBoolean(), buffer.method_10800(MAX_JSON_LENGTH));
    }

    private void write(class_2540 buffer) {
        buffer.method_52964(openScreen);
        buffer.method_10788(json, MAX_JSON_LENGTH);
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
