/*
 * Keeps client-side HUD state for one catch-combo panel and a first-in, first-out queue of
 * notifications, both fed from network payloads. acceptCombo and pushNotification only write the
 * shared static fields. tick counts both timers down and moves the next queued notification into
 * view, and render draws whatever is currently live. tick must be called every client tick:
 * without it combos never expire and queued notifications never appear.
 */
package com.quaretia.cobbleauth.client;

import com.quaretia.cobbleauth.network.CatchComboHudPayload;
import com.quaretia.cobbleauth.network.HudNotificationPayload;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public final class PokemonHudOverlay {
    private static final class_2960 CATCH_COMBO_ICON = class_2960.method_60655("cobbleauthentic", "textures/gui/catch_combo_icon.png");
    private static final class_2960 POKEMON_CENTER_ICON = class_2960.method_60655("cobbleauthentic", "textures/gui/pokemon_center_icon.png");
    private static final class_2960 BLACKOUT_ICON = class_2960.method_60655("cobbleauthentic", "textures/gui/blackout_icon.png");

    private static ActiveCombo activeCombo;
    /**
     * Ticks left for the combo panel; the panel is drawn only while this is positive.
     */
    private static int comboTicksRemaining;

    /**
     * Notifications wait here in arrival order, and only currentNotification is ever drawn.
     */
    private static final Deque<NotificationEntry> QUEUED_NOTIFICATIONS = new ArrayDeque<>();
    private static NotificationEntry currentNotification;

    private PokemonHudOverlay() {
    }

    public static void acceptCombo(CatchComboHudPayload payload) {
        // A null payload or a count of zero or less clears the panel at once instead of showing
        // it.
        if (payload == null || payload.comboCount() <= 0) {
            activeCombo = null;
            comboTicksRemaining = 0;
            return;
        }
        activeCombo = new ActiveCombo(payload.speciesName(), payload.comboCount(), payload.shinyMultiplier(), payload.perfectIvs());
        // 20 * 18 = 360 ticks, about 18 seconds at 20 ticks per second; each new combo replaces
        // the old one and restarts this timer.
        comboTicksRemaining = 20 * 18;
    }

    public static void pushNotification(HudNotificationPayload payload) {
        if (payload == null) {
            return;
        }
        // Each notification lasts 80 ticks, about 4 seconds, and is shown only once tick reaches
        // it in the queue.
        QUEUED_NOTIFICATIONS.addLast(new NotificationEntry(payload.iconKey(), payload.title(), payload.message(), 80));
    }

    public static void tick(class_310 client) {
        // With no player or world nothing counts down, so both timers stay frozen until they exist
        // again.
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        // The combo timer runs on its own, whatever the notification queue is doing.
        if (comboTicksRemaining > 0) {
            comboTicksRemaining--;
            if (comboTicksRemaining == 0) {
                activeCombo = null;
            }
        }

        // The early return means a notification set to 80 is decremented on the next 80 ticks, and
        // the next entry is polled one tick after it reaches zero.
        if (currentNotification != null && currentNotification.ticksRemaining > 0) {
            currentNotification = currentNotification.tickDown();
            return;
        }

        // pollFirst returns null on an empty queue, which clears the current notification.
        currentNotification = QUEUED_NOTIFICATIONS.pollFirst();
    }

    public static void render(class_332 context) {
        class_310 client = class_310.method_1551();
        // Nothing is drawn while the HUD is hidden; the timers still run in tick.
        if (client == null || client.field_1724 == null || client.field_1690.field_1842) {
            return;
        }

        class_327 textRenderer = client.field_1772;
        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();

        if (activeCombo != null && comboTicksRemaining > 0) {
            // The panel is anchored bottom-left, and its 42-pixel height ends 24 pixels above the
            // screen bottom.
            renderCombo(context, textRenderer, 12, screenHeight - 66, activeCombo);
        }

        if (currentNotification != null && currentNotification.ticksRemaining > 0) {
            // The panel is 166 wide, so starting 178 from the right edge leaves a 12-pixel margin.
            renderNotification(context, textRenderer, screenWidth - 178, 18, currentNotification);
        }
    }

    private static void renderCombo(class_332 context, class_327 textRenderer, int x, int y, ActiveCombo combo) {
        int width = 144;
        int height = 42;
        context.method_25294(x, y, x + width, y + height, 0xE6182842);
        context.method_25294(x, y, x + width, y + 3, 0xFFD83A70);
        context.method_25294(x + 6, y + 6, x + 34, y + 34, 0xFF102038);
        // The 16x16 texture is drawn at 22x22, so the icon is scaled up.
        context.method_25293(CATCH_COMBO_ICON, x + 9, y + 9, 22, 22, 0.0f, 0.0f, 16, 16, 16, 16);
        context.method_27535(textRenderer, class_2561.method_43470("Catch Combo"), x + 40, y + 6, 0xFFF7F2FF);
        context.method_27535(textRenderer, class_2561.method_43470(combo.speciesName + " ×" + combo.comboCount), x + 40, y + 17, 0xFFFFD66E);
        // The bonus line appears only when perfectIvs is positive, for example "2× shiny • 3
        // perfect IVs"; otherwise the prompt is shown even if shinyMultiplier is set.
        String bonus = combo.perfectIvs > 0 ? combo.shinyMultiplier + "× shiny • " + combo.perfectIvs + " perfect IVs" : "Build the chain for bonuses";
        context.method_27535(textRenderer, class_2561.method_43470(bonus), x + 40, y + 28, 0xFFBFE6FF);
    }

    private static void renderNotification(class_332 context, class_327 textRenderer, int x, int y, NotificationEntry notification) {
        int width = 166;
        int height = 38;
        context.method_25294(x, y, x + width, y + height, 0xE61C1D23);
        context.method_25294(x, y, x + width, y + 3, 0xFF4EC1FF);
        context.method_25294(x + 7, y + 7, x + 31, y + 31, 0xFF0B1523);
        context.method_25293(iconFor(notification.iconKey), x + 11, y + 11, 16, 16, 0.0f, 0.0f, 16, 16, 16, 16);
        context.method_27535(textRenderer, class_2561.method_43470(notification.title), x + 38, y + 9, 0xFFFFFFFF);
        context.method_27535(textRenderer, class_2561.method_43470(notification.message), x + 38, y + 21, 0xFFD9E6F2);
    }

    private static class_2960 iconFor(String key) {
        // Only "blackout", in any letter case, picks the blackout icon; any other key, including
        // null, falls back to the center icon.
        if ("blackout".equalsIgnoreCase(key)) {
            return BLACKOUT_ICON;
        }
        return POKEMON_CENTER_ICON;
    }

    private record ActiveCombo(String speciesName, int comboCount, int shinyMultiplier, int perfectIvs) {
    }

    private record NotificationEntry(String iconKey, String title, String message, int ticksRemaining) {
        /**
         * Records are immutable, so counting down returns a copy with one tick fewer.
         */
        private NotificationEntry tickDown() {
            return new NotificationEntry(iconKey, title, message, ticksRemaining - 1);
        }
    }
}
