/*
 * Sends a single action string with a 32-character limit on write and read, and stores the value
 * as given because there is no compact constructor.
 */
package com.quaretia.cobbleauth.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record JobActionPayload(String action) implements class_8710 {
    public static final class_8710.class_9154<JobActionPayload> ID = new class_8710.class_9154(class_2960.method_60655("cobbleauthentic", "job_action"));
    public static final class_9139<class_2540, JobActionPayload> CODEC = class_9139.method_56438((payload, buffer) -> payload.write(buffer), JobActionPayload::new);

    private JobActionPayload(class_2540 buffer) {
        this(buffer.method_10800(32));
    }

    /**
     * Uses the same 32 limit as the reading constructor, so the two must change together.
     */
    private void write(class_2540 buffer) {
        buffer.method_10788(action, 32);
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
