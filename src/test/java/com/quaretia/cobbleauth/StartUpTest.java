/*
 * Checks what start-up leaves in place: the counts of cobbleauthentic ids in two of class_7923's
 * fields, the size of one entry in a third, that the client may send two payload types and the
 * server may send the HUD notification to the test player, and that the features command answers.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class StartUpTest extends GameTest {
    @Test
    void entrypointsRegisterItemsSoundsTabPayloadsAndCommands() {
        long items = class_7923.field_41178.method_10235().stream().filter(id -> id.method_12836().equals("cobbleauthentic")).count();
        long sounds = class_7923.field_41172.method_10235().stream().filter(id -> id.method_12836().equals("cobbleauthentic")).count();
        assertEquals(96, items);
        assertEquals(13, sounds);
        // The entry looked up by the id cobbleauthentic:cobbleauthentic must hold 96 elements, the
        // same number as the items count checked just above.
        assertEquals(96, class_7923.field_44687.method_10223(class_2960.method_60655("cobbleauthentic", "cobbleauthentic")).method_47313().size());
        for (var id : java.util.List.of(com.quaretia.cobbleauth.network.StartJobPayload.ID, com.quaretia.cobbleauth.network.ContestActionPayload.ID)) {
            assertTrue(ClientPlayNetworking.canSend(id));
        }
        assertTrue(ServerPlayNetworking.canSend(player, com.quaretia.cobbleauth.network.HudNotificationPayload.ID));

        command("cobbleauth features");
        assertTrue(lastMessage().startsWith("Automatic ItemFinder"));
    }
}
