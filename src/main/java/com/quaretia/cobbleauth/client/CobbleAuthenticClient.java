/*
 * Sets up the client side. It registers a handler for each server payload and per-frame and
 * per-tick hooks. Every handler uses execute to run its work on the client thread before touching
 * screens or HUD state. The rival-name prompt is shared through two static fields: the receiver
 * writes them and the end-of-tick handler reads and clears them.
 */
package com.quaretia.cobbleauth.client;

import com.cobblemon.mod.common.client.gui.startselection.StarterSelectionScreen;
import com.quaretia.cobbleauth.network.BeaconShinyStatePayload;
import com.quaretia.cobbleauth.network.CatchComboHudPayload;
import com.quaretia.cobbleauth.network.ContestStatePayload;
import com.quaretia.cobbleauth.network.HudNotificationPayload;
import com.quaretia.cobbleauth.network.JobStatePayload;
import com.quaretia.cobbleauth.network.OpenRivalNamePayload;
import com.quaretia.cobbleauth.network.QuestStatePayload;
import com.quaretia.cobbleauth.network.SkillTreeStatePayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_437;

public final class CobbleAuthenticClient implements ClientModInitializer {
    /**
     * At most one prompt is held; a newer payload replaces an unopened one and restarts the delay.
     */
    private static OpenRivalNamePayload pendingRivalNamePrompt;
    private static int promptDelayTicks;

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(JobStatePayload.ID, (payload, context) ->
                context.client().execute(() -> PokeJobsScreen.acceptState(payload)));
        ClientPlayNetworking.registerGlobalReceiver(QuestStatePayload.ID, (payload, context) ->
                context.client().execute(() -> QuestJournalScreen.acceptState(payload)));
        ClientPlayNetworking.registerGlobalReceiver(SkillTreeStatePayload.ID, (payload, context) ->
                context.client().execute(() -> TamerSkillTreeScreen.acceptState(payload)));
        ClientPlayNetworking.registerGlobalReceiver(BeaconShinyStatePayload.ID, (payload, context) ->
                context.client().execute(() -> {
                    // Shiny state reaches only the screen open when the payload is handled. If no
                    // such screen is open, the payload is dropped.
                    class_437 screen = context.client().field_1755;
                    if (screen instanceof BeaconShinyScreenAccess access) {
                        access.cobbleauthentic$acceptShinyState(payload);
                    }
                }));
        ClientPlayNetworking.registerGlobalReceiver(CatchComboHudPayload.ID, (payload, context) ->
                context.client().execute(() -> PokemonHudOverlay.acceptCombo(payload)));
        ClientPlayNetworking.registerGlobalReceiver(ContestStatePayload.ID, (payload, context) ->
                context.client().execute(() -> ContestHallScreen.acceptState(payload)));
        ClientPlayNetworking.registerGlobalReceiver(HudNotificationPayload.ID, (payload, context) ->
                context.client().execute(() -> PokemonHudOverlay.pushNotification(payload)));
        ClientPlayNetworking.registerGlobalReceiver(OpenRivalNamePayload.ID, (payload, context) ->
                context.client().execute(() -> {
                    // Stash the request and let the end-of-tick handler open the
                    // RivalNameScreen after a short delay.
                    pendingRivalNamePrompt = payload;
                    promptDelayTicks = 3;
                }));
        // Drawn every frame, while state updates arrive through the tick handler and the receivers
        // above.
        HudRenderCallback.EVENT.register((context, tickCounter) -> PokemonHudOverlay.render(context));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The HUD and dragon effects tick before the prompt logic, so its early returns never
            // skip them.
            PokemonHudOverlay.tick(client);
            AmethystDragonEffects.tick(client);

            // With no player yet, the prompt stays queued and the delay is not used up.
            if (pendingRivalNamePrompt == null || client.field_1724 == null) {
                return;
            }
            // Wait out a short delay before opening the prompt.
            if (promptDelayTicks > 0) {
                // With a delay of 3, the next three ticks count down to 0 and the fourth tick
                // opens the screen.
                promptDelayTicks--;
                return;
            }
            // Don't stack on top of StarterSelectionScreen, and don't open
            // the screen if it's already up.
            if (client.field_1755 instanceof StarterSelectionScreen) {
                return;
            }
            if (client.field_1755 instanceof RivalNameScreen) {
                pendingRivalNamePrompt = null;
                return;
            }
            // The field is cleared before opening, so the prompt can't be opened twice.
            OpenRivalNamePayload prompt = pendingRivalNamePrompt;
            pendingRivalNamePrompt = null;
            client.method_1507(new RivalNameScreen(prompt.playerStarterName(), prompt.rivalStarterName()));
        });
    }
}
