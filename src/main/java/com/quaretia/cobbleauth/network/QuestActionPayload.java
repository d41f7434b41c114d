/*
 * Sends one action string that defaults to "refresh" when null and is cut to 32 characters, the
 * same limit used when writing and reading.
 */
package com.quaretia.cobbleauth.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record QuestActionPayload(String action) implements class_8710 {
    public static final class_8710.class_9154<QuestActionPayload> ID = new class_8710.class_9154(class_2960.method_60655("cobbleauthentic", "quest_action"));
    public static final class_9139<class_2540, QuestActionPayload> CODEC = class_9139.method_56438((payload, buffer) -> payload.write(buffer), QuestActionPayload::new);

    public QuestActionPayload {
        // Only null is replaced; empty or blank strings are kept as they are and not trimmed, so
        // "" stays "".
        action = action == null ? "refresh" : action.substring(0, Math.min(32, action.length()));
    }

    private QuestActionPayload(class_2540 buffer) {
        this(buffer.method_10800(32));
    }

    private void write(class_2540 buffer) {
        buffer.method_10788(action, 32);
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
