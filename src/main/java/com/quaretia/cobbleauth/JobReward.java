/*
 * One item reward as an id and count, normalised so a blank id becomes minecraft:emerald and the
 * count is at least 1.
 */
package com.quaretia.cobbleauth;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public record JobReward(String itemId, int count) {
    public JobReward {
        itemId = itemId == null || itemId.isBlank() ? "minecraft:emerald" : itemId;
        count = Math.max(1, count);
    }

    /**
     * Falls back to the raw id when it cannot be parsed or is not registered.
     */
    public String displayName() {
        class_2960 identifier = class_2960.method_12829(itemId);
        if (identifier != null && class_7923.field_41178.method_10250(identifier)) {
            return new class_1799(class_7923.field_41178.method_10223(identifier)).method_7964().getString();
        }
        return itemId;
    }

    public String summary() {
        return displayName() + " x" + count;
    }
}
