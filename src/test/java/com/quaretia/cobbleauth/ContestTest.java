/*
 * Plays the Contest Hall feature end to end. A village structure start is registered, and ticks
 * let the mod build the hall with its registration lectern at DESK. Using that lectern opens
 * ContestHallScreen on the client, whose buttons drive entry, the lobby, the performance rounds
 * and the results. Server state is read from the JSON of the latest ContestStatePayload. Further
 * tests send raw action payloads to check each refusal rule, and also cover lecterns the mod must
 * ignore, clients without the screen, and treat feeding limits.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaretia.cobbleauth.client.ContestHallScreen;
import com.quaretia.cobbleauth.client.PcTextButton;
import com.quaretia.cobbleauth.network.ContestActionPayload;
import com.quaretia.cobbleauth.network.ContestStatePayload;
import java.util.Set;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_339;
import net.minecraft.class_3449;
import net.minecraft.class_3965;
import org.junit.jupiter.api.Test;

class ContestTest extends GameTest {
    /** The hall of the village below: 12 blocks past its east edge, its lectern at the desk. */
    private static final class_2338 DESK = new class_2338(42, 64, -4);

    @Test
    void villageHallRegistrationLobbyPerformanceAndRibbon() {
        // The four moves are chosen one per round, in this order.
        Pokemon charmander = give("charmander level=20 moves=flamethrower,ember,flamewheel,flameburst");
        buildHall();
        assertEquals("A Pokémon Contest Hall has opened in this village! Right-click its registration lectern to enter.", lastMessage());

        // Five Cool Pokéblocks: condition 50, more than the rivals' rolls can make up.
        player.method_6122(class_1268.field_5808, new class_1799(ModItems.COOL_POKEBLOCK, 7));
        // Five of the seven blocks are eaten, leaving 2; the fifth takes Cool from 40 to 50.
        for (int i = 0; i < 5; i++) ModItems.COOL_POKEBLOCK.method_7836(world(), player, class_1268.field_5808);
        assertEquals(2, player.method_5998(class_1268.field_5808).method_7947());
        assertEquals("[action bar] Charmander ate the Cool Pokéblock! Cool 40 → 50  •  Sheen 90/255", lastMessage());

        player.method_5808(42.5, 64, 0.5, 0, 0);
        // The mod takes the use here, unlike lecterns away from a hall, which get the pass-through
        // result in a later test.
        assertEquals(class_1269.field_5812, UseBlockCallback.fire(player, world(), class_1268.field_5808, new class_3965(DESK)));
        // The server's answer opens the screen on the client only after this tick.
        game.client.tick();
        ContestHallScreen screen = assertInstanceOf(ContestHallScreen.class, game.client.field_1755);
        press(screen, "Charmander Lv.20");
        press(screen, "Enter");
        assertEquals("Charmander entered the Normal Cool Contest!", lastMessage());
        assertEquals("lobby", state().get("mode").getAsString());
        assertTrue(game.client.render().text.contains("Entrants 1 / 4"));

        // 300 ticks close the lobby, and three NPC rivals then fill the other places of the four.
        tick(300);
        assertEquals("performance", state().get("mode").getAsString());
        assertEquals(3, world().entities().stream().filter(NPCEntity.class::isInstance).count());
        for (int round = 1; round <= 4; round++) {
            assertTrue(game.client.render().text.contains("NORMAL COOL Contest - Round " + round + " / 4"));
            // Each round's button is labelled with the move, its category and a star; one tick
            // after the press resolves the round.
            press(game.client.field_1755, new String[] {"flamethrower", "ember", "flamewheel", "flameburst"}[round - 1] + " (COOL) ★");
            tick(1);
        }
        assertEquals("results", state().get("mode").getAsString());
        assertTrue(game.client.render().text.contains("You placed #1"));
        assertEquals("1st Place! Charmander earned the Normal Cool Ribbon!", lastMessage());
        assertEquals(1, player.method_31548().method_18861(ModItems.contestRibbon(ContestManager.Category.COOL, ContestManager.Rank.NORMAL)));
        // Two blocks were left in hand, so the win added two more.
        assertEquals(4, player.method_31548().method_18861(ModItems.COOL_POKEBLOCK));
        // The rivals are removed once results are shown.
        assertEquals(0, world().entities().stream().filter(NPCEntity.class::isInstance).count());
        // Ribbons are saved per Pokémon UUID as category:rank.
        assertEquals(java.util.List.of("cool:normal"), CobbleAuthentic.getState().contestPokemonStats.get(charmander.getUuid().toString()).ribbons);
    }

    @Test
    void entriesAndMovesOutsideTheRulesAreRefused() {
        Pokemon pikachu = give("pikachu level=20 moves=thunderbolt,swift");
        Pokemon fainted = give("eevee level=20");
        fainted.setCurrentHealth(0);
        buildHall();
        // The hall just built is the only one in the state, so its id is the first key.
        String hall = CobbleAuthentic.getState().contestHalls.keySet().iterator().next();
        tick(100);
        // The extra 100 ticks must not repeat the opening announcement.
        assertEquals(1, player.messages.stream().filter(line -> line.startsWith("A Pokémon Contest Hall")).count());

        player.method_5808(200, 64, 0, 0, 0);
        send(new ContestActionPayload("refresh", "", "", "", hall, ""));
        assertEquals("You must be inside that Contest Hall.", lastMessage());
        player.method_5808(42.5, 64, 0.5, 0, 0);
        // An id that is not a UUID counts as no choice at all.
        enter("not-a-uuid", "COOL", "NORMAL", hall);
        assertEquals("Choose a Pokémon first.", state().get("message").getAsString());
        enter(fainted.getUuid().toString(), "COOL", "NORMAL", hall);
        assertEquals("A fainted Pokémon cannot enter a contest.", state().get("message").getAsString());
        // The Super rank of a category needs that category's Normal win first.
        enter(pikachu.getUuid().toString(), "CUTE", "SUPER", hall);
        assertEquals("Win the Normal Cuteness Contest first.", state().get("message").getAsString());
        send(new ContestActionPayload("move", "", "", "", hall, "0"));
        assertEquals("[action bar] There is no active appeal round in this Contest Hall.", lastMessage());

        // An unknown category and an empty rank still give a Normal Cool entry.
        enter(pikachu.getUuid().toString(), "bogus", "", hall);
        assertEquals("Pikachu entered the Normal Cool Contest!", lastMessage());
        enter(pikachu.getUuid().toString(), "BEAUTY", "NORMAL", hall);
        assertEquals("A Normal Cool Contest is already accepting entries in this hall.", state().get("message").getAsString());

        tick(300);
        enter(pikachu.getUuid().toString(), "COOL", "NORMAL", hall);
        assertEquals("A contest is already under way in this hall.", state().get("message").getAsString());
        // Pikachu knows two moves, so only indices 0 and 1 are valid, and the first valid choice
        // locks the round.
        send(new ContestActionPayload("move", "", "", "", hall, "2"));
        assertEquals("Choose one of your Pokémon's contest moves.", state().get("message").getAsString());
        send(new ContestActionPayload("move", "", "", "", hall, "1"));
        send(new ContestActionPayload("move", "", "", "", hall, "0"));
        assertEquals("Your move is already locked in for this round.", state().get("message").getAsString());
        tick(1);
        assertEquals(2, state().get("round").getAsInt());
        // When round 2 is left without a choice, the timer picks swift and moves on to round 3
        // within 400 ticks.
        tick(400);
        assertTrue(player.messages.contains("[action bar] Contest timer expired — swift was selected automatically."));
        assertEquals(3, state().get("round").getAsInt());
    }

    @Test
    void lecternsAwayFromAHallAndClientsWithoutTheScreenAreLeftAlone() {
        buildHall();
        // Neither lectern use below may send any payload to the client.
        int payloads = game.client.received.size();
        world().method_8652(new class_2338(42, 64, 60), class_2246.field_16330.method_9564(), 3);
        assertEquals(class_1269.field_5811, UseBlockCallback.fire(player, world(), class_1268.field_5808, new class_3965(new class_2338(42, 64, 60))));
        // A position beside the desk is not the registration lectern either, so the mod passes.
        assertEquals(class_1269.field_5811, UseBlockCallback.fire(player, world(), class_1268.field_5808, new class_3965(DESK.method_10074())));
        assertEquals(payloads, game.client.received.size());

        // Without the client, using the desk gives a chat message asking for the update instead of
        // opening the screen.
        game.client.disconnect();
        UseBlockCallback.fire(player, world(), class_1268.field_5808, new class_3965(DESK));
        assertEquals("Update CobbleAuthentic on your client to use Pokémon Contests.", lastMessage());
    }

    @Test
    void treatsAreRefusedWithoutAPokemonAndAtFullSheen() {
        player.method_6122(class_1268.field_5808, new class_1799(ModItems.SMART_POFFIN, 16));
        ModItems.SMART_POFFIN.method_7836(world(), player, class_1268.field_5808);
        assertEquals("[action bar] You need a Pokémon in your party to feed a Smart Poffin.", lastMessage());

        Pokemon ralts = give("ralts level=5");
        // Each of the ten Poffins adds 16 Smart (the tenth goes 144 → 160), and Sheen reaches its
        // cap of 255.
        for (int i = 0; i < 10; i++) ModItems.SMART_POFFIN.method_7836(world(), player, class_1268.field_5808);
        assertEquals("[action bar] Ralts ate the Smart Poffin! Smart 144 → 160  •  Sheen 255/255", lastMessage());
        ModItems.SMART_POFFIN.method_7836(world(), player, class_1268.field_5808);
        assertEquals("[action bar] Ralts can't eat any more contest treats (Sheen 255).", lastMessage());
        // The refused eleventh is not used up: 16 − 10 eaten leaves 6.
        assertEquals(6, player.method_5998(class_1268.field_5808).method_7947());
        assertEquals(160, CobbleAuthentic.getState().contestPokemonStats.get(ralts.getUuid().toString()).smart);
    }

    private class_3218 world() {
        return server.method_30002();
    }

    /** A vanilla village around the player; the next hall check builds its Contest Hall. */
    private void buildHall() {
        // Registers a village structure start spanning -20 to 20 on x and z and 0 to 120 in
        // height. The hall check during the next 100 ticks finds it and builds the hall.
        world().method_27056().add(new class_3449(new class_3195(Set.of(class_2960.method_60655("minecraft", "village"))),
                new class_3341(-20, 0, -20, 20, 120, 20)));
        tick(100);
        assertTrue(world().method_8320(DESK).method_27852(class_2246.field_16330));
    }

    private void enter(String pokemon, String category, String rank, String hall) {
        send(new ContestActionPayload("enter", pokemon, category, rank, hall, ""));
    }

    private JsonObject state() {
        // Parses the JSON of the latest state payload. At least one must have arrived, since
        // lastPayload gives null otherwise.
        return JsonParser.parseString(lastPayload(ContestStatePayload.class).json()).getAsJsonObject();
    }

    private void press(net.minecraft.class_437 screen, String label) {
        // Presses the first child whose label text matches exactly, then ticks the client so the
        // answer arrives. The matching widget is expected to be a PcTextButton. If no label
        // matches, the error lists every label on the screen.
        for (class_339 widget : screen.children()) {
            if (widget.method_25369().getString().equals(label)) {
                ((PcTextButton) widget).method_25306();
                game.client.tick();
                return;
            }
        }
        throw new AssertionError("No button " + label + " in " + screen.children().stream().map(w -> w.method_25369().getString()).toList());
    }
}
