/*
 * Holds an icon key, a title and a message for a notification. safe defaults, trims and caps each
 * of them in the compact constructor, and they are then written and read in the same order with
 * the caps 24, 64 and 160.
 */
package com.quaretia.cobbleauth.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record HudNotificationPayload(String iconKey, String title, String message) implements class_8710 {
    public static final class_8710.class_9154<HudNotificationPayload> ID = new class_8710.class_9154(class_2960.method_60655("cobbleauthentic", "hud_notification"));
    public static final class_9139<class_2540, HudNotificationPayload> CODEC = class_9139.method_56438((payload, buffer) -> payload.write(buffer), HudNotificationPayload::new);

    public HudNotificationPayload {
        // A blank iconKey becomes "center" and a blank title becomes "Notification", while message
        // falls back to "", so message is the only field that can end up empty.
        iconKey = safe(iconKey, 24, "center");
        title = safe(title, 64, "Notification");
        message = safe(message, 160, "");
    }

    private HudNotificationPayload(class_2540 buffer) {
        this(buffer.method_10800(24), buffer.method_10800(64), buffer.method_10800(160));
    }

    private void write(class_2540 buffer) {
        buffer.method_10788(iconKey, 24);
        buffer.method_10788(title, 64);
        buffer.method_10788(message, 160);
    }

    /**
     * With fallback "center", null gives "center"; a 70-character title is trimmed first and then
     * cut to its first 64 characters.
     */
    private static String safe(String value, int maximumLength, String fallback) {
        String result = value == null || value.isBlank() ? fallback : value.trim();
        return result.substring(0, Math.min(maximumLength, result.length()));
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
