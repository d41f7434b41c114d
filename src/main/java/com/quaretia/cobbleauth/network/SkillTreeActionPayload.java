/*
 * Sends an action and a skill id. The compact constructor caps them with MAX_ACTION and MAX_SKILL,
 * and write and the buffer constructor use the same constants and read in the same order.
 */
package com.quaretia.cobbleauth.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SkillTreeActionPayload(String action, String skillId) implements class_8710 {
    /**
     * These caps are shared with the codec methods, so changing one changes the truncation and the
     * wire limit together.
     */
    private static final int MAX_ACTION = 24;
    private static final int MAX_SKILL = 64;
    public static final class_8710.class_9154<SkillTreeActionPayload> ID = new class_8710.class_9154(class_2960.method_60655("cobbleauthentic", "skill_tree_action"));
    public static final class_9139<class_2540, SkillTreeActionPayload> CODEC = class_9139.method_56438((payload, buffer) -> payload.write(buffer), SkillTreeActionPayload::new);

    public SkillTreeActionPayload {
        action = safe(action, MAX_ACTION);
        skillId = safe(skillId, MAX_SKILL);
    }

    private SkillTreeActionPayload(class_2540 buffer) {
        this(buffer.method_10800(MAX_ACTION), buffer.method_10800(MAX_SKILL));
    }

    private void write(class_2540 buffer) {
        buffer.method_10788(action, MAX_ACTION);
        buffer.method_10788(skillId, MAX_SKILL);
    }

    /**
     * Maps null to "" and keeps untrimmed text, so a 70-character id becomes its first 64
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
