/*
 * Carries an openScreen flag and a JSON text blob with a MAX_JSON_LENGTH of one million
 * characters, written and read in the same order with that bound.
 */
package com.quaretia.cobbleauth.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record QuestStatePayload(boolean openScreen, String json) implements class_8710 {
    private static final int MAX_JSON_LENGTH = 1_000_000;
    public static final class_8710.class_9154<QuestStatePayload> ID = new class_8710.class_9154(class_2960.method_60655("cobbleauthentic", "quest_state"));
    public static final class_9139<class_2540, QuestStatePayload> CODEC = class_9139.method_56438((payload, buffer) -> payload.write(buffer), QuestStatePayload::new);

    public QuestStatePayload {
        // Null becomes "{}" and longer text is truncated, so the stored length never exceeds the
        // limit the reading constructor passes to method_10800.
        json = json == null ? "{}" : json.substring(0, Math.min(MAX_JSON_LENGTH, json.length()));
    }

    private QuestStatePayload(class_2540 buffer) {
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
