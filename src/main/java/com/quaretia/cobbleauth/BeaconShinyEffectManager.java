/*
 * Handles a client's request to turn the Netherite beacon shiny bonus on or off and answers with
 * the beacon's current state. handleAction rejects the request unless the player's open container
 * is of the expected type, the player is within 12 blocks of the beacon's center, and a beacon
 * block entity is still at the position. ENABLE further needs NetheriteBeaconShinyBonus to report
 * an active Netherite beacon. Accepted changes are stored through CobbleAuthentic, and enabling
 * also grants the shiny_beacon achievement.
 */
package com.quaretia.cobbleauth;

import com.quaretia.cobbleauth.network.BeaconShinyActionPayload;
import com.quaretia.cobbleauth.network.BeaconShinyStatePayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1704;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2580;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Every outcome replies with the beacon state so the client can show it again. A request rejected
 * for a closed screen or an unavailable beacon gets an empty state, because its position is
 * unchecked.
 */
public final class BeaconShinyEffectManager {
    /**
     * Compared against a squared distance so no square root is needed; 144 corresponds to 12
     * blocks.
     */
    private static final double MAX_INTERACTION_DISTANCE_SQUARED = 12.0 * 12.0;

    private BeaconShinyEffectManager() {
    }

    public static void handleAction(class_3222 player, BeaconShinyActionPayload payload) {
        class_2338 beaconPos = payload.beaconPos();
        class_3218 world = player.method_51469();

        if (!(player.field_7512 instanceof class_1704)) {
            sendState(player, null, beaconPos, "Open the beacon before changing its shiny effect.");
            return;
        }

        // Measured to the block's center. Example: a player offset by 9, 8 and 4 blocks gives 81 +
        // 64 + 16 = 161, which is above 144, so the request is rejected.
        double distanceSquared = player.method_5649(
            beaconPos.method_10263() + 0.5,
            beaconPos.method_10264() + 0.5,
            beaconPos.method_10260() + 0.5
        );
        if (distanceSquared > MAX_INTERACTION_DISTANCE_SQUARED || !(world.method_8321(beaconPos) instanceof class_2580)) {
            sendState(player, null, beaconPos, "That beacon is no longer available.");
            return;
        }

        boolean eligible = NetheriteBeaconShinyBonus.isActiveNetheriteBeacon(world, beaconPos);
        switch (payload.action()) {
            case ENABLE -> {
                if (!eligible) {
                    sendState(player, world, beaconPos, "The shiny effect requires an active beacon with a complete Netherite pyramid.");
                    return;
                }
                CobbleAuthentic.setShinyBeaconEnabled(world, beaconPos, true);
                AchievementManager.onShinyBeaconActivated(player);
            }
            case DISABLE -> CobbleAuthentic.setShinyBeaconEnabled(world, beaconPos, false);
            // Any other action changes nothing and falls through to a state reply with an empty
            // message.
            default -> {
            }
        }

        String message = switch (payload.action()) {
            case ENABLE -> "Shiny Multiplier x1.05 activated.";
            case DISABLE -> "Shiny Multiplier disabled.";
            default -> "";
        };
        sendState(player, world, beaconPos, message);
    }

    private static void sendState(class_3222 player, class_3218 world, class_2338 beaconPos, String message) {
        // A client that cannot receive the state payload gets a chat line instead, and no state is
        // sent.
        if (!ServerPlayNetworking.canSend(player, BeaconShinyStatePayload.ID)) {
            player.method_7353(class_2561.method_43470("Install the same CobbleAuthentic version on the client and server."), false);
            return;
        }

        // State is read from the world at send time, not taken from the request. Without a world
        // (a rejected request) nothing is read at the position.
        int level = world == null ? 0 : NetheriteBeaconShinyBonus.getAllNetheritePyramidLevel(world, beaconPos);
        boolean eligible = world != null && NetheriteBeaconShinyBonus.isActiveNetheriteBeacon(world, beaconPos);
        boolean enabled = CobbleAuthentic.isShinyBeaconEnabled(world, beaconPos);
        ServerPlayNetworking.send(player, new BeaconShinyStatePayload(beaconPos, enabled, eligible, level, message));
    }
}
