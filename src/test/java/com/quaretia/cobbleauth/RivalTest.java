/*
 * Follows the rival feature from naming to final defeat. Choosing a starter sends the client a
 * naming prompt carrying the starter and the counter species, and the cleaned name is stored in
 * the player's rival profile. The rival then spawns as an NPC in a village, fights the player and
 * leaves once beaten. Helpers read the profile from the shared state map and from the world data
 * file, and beat ends a battle against the rival's NPC. Other tests cover refusals, the admin
 * spawn command and how the rival's party scales.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.starter.StarterChosenEvent;
import com.cobblemon.mod.common.entity.npc.NPCBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonParser;
import com.quaretia.cobbleauth.client.RivalNameScreen;
import com.quaretia.cobbleauth.network.OpenRivalNamePayload;
import com.quaretia.cobbleauth.network.SetRivalNamePayload;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3341;
import net.minecraft.class_342;
import net.minecraft.class_3449;
import net.minecraft.class_4185;
import org.junit.jupiter.api.Test;

class RivalTest extends GameTest {
    @Test
    void starterPromptNamesTheRivalWhoSpawnsInTheVillageFightsAndLeavesBeaten() throws Exception {
        Pokemon starter = give("charmander level=20");
        CobblemonEvents.STARTER_CHOSEN.emit(new StarterChosenEvent(player, starter));
        assertEquals(new OpenRivalNamePayload("Charmander", "Squirtle"), lastPayload(OpenRivalNamePayload.class));
        // The prompt opens the screen on the client only on the fourth tick; three ticks are not
        // enough.
        tick(3);
        assertNull(game.client.field_1755);
        tick(1);
        RivalNameScreen screen = assertInstanceOf(RivalNameScreen.class, game.client.field_1755);
        ((class_342) screen.children().get(0)).method_1852("  Gary!!  Oak ");
        ((class_4185) screen.children().get(1)).method_25306();
        assertNull(game.client.field_1755);
        // Typed as "  Gary!!  Oak ", the name is stored as "Gary Oak": the outer spaces go, the
        // punctuation is dropped and the double space becomes one.
        assertEquals("Gary Oak chose Squirtle to gain a type advantage over your Charmander.", lastMessage());
        assertEquals("Gary Oak", savedProfile().get("rivalName").getAsString());

        village();
        // The spawn happens during ticks once the player stands in the village; 60 ticks are
        // enough here.
        tick(60);
        assertEquals("Gary Oak appeared in the village with Squirtle!", lastMessage());
        NPCEntity rival = (NPCEntity) server.method_30002().method_14190(UUID.fromString(profile().entityUuid));
        assertEquals("Gary Oak", rival.method_5797().getString());
        // Both members match the level 20 starter's level.
        assertEquals(List.of("Squirtle Lv.20", "Riolu Lv.20"), team(rival));

        beat(rival, true);
        assertTrue(player.messages.contains("Gary Oak accepted defeat and left the village."));
        // The beaten rival entity is removed from the world, and the saved profile marks it
        // defeated.
        assertTrue(rival.method_31481());
        assertTrue(savedProfile().get("defeated").getAsBoolean());
    }

    @Test
    void joinPromptsAgainUntilAValidNameAndTheFirstStarterStays() {
        send(new SetRivalNamePayload("Blue"));
        assertEquals("Choose your starter before naming your rival.", lastMessage());

        // Back with a party but no starter on record: the first Pokémon stands in. Ralts is in no starter table, so
        // its first mapped type (psychic) picks the counter.
        give("ralts level=5");
        // prompts counts every OpenRivalNamePayload received so far, so each +1 below means one
        // new prompt.
        int prompts = prompts();
        server.playReady(player);
        assertEquals(new OpenRivalNamePayload("Ralts", "Zorua"), lastPayload(OpenRivalNamePayload.class));
        assertEquals(prompts + 1, prompts());

        prompts = prompts();
        send(new SetRivalNamePayload(" !? x "));
        assertEquals("The rival name must contain at least 2 letters or numbers.", lastMessage());
        // " !? x " holds a single letter, below the two needed, and the rejection sends another
        // prompt.
        assertEquals(prompts + 1, prompts());

        send(new SetRivalNamePayload("Blue"));
        send(new SetRivalNamePayload("Red"));
        // Once named, the rival keeps its first name; Red is refused.
        assertEquals("Your rival is already named Blue.", lastMessage());
        CobblemonEvents.STARTER_CHOSEN.emit(new StarterChosenEvent(player, give("bulbasaur level=5")));
        server.playReady(player);
        // Still one more prompt than before the invalid name: neither the later starter event nor
        // another ready step prompts again once the rival is named.
        assertEquals(prompts + 1, prompts());
        // The rival starter stays Zorua from the Ralts choice rather than following the Bulbasaur.
        assertEquals("cobblemon:zorua", profile().rivalStarterSpecies);
    }

    @Test
    void adminSpawnRefusesUntilReadyAndARivalThatLeftCanBeCalledBack() {
        command("cobbleauth admin spawn_rival");
        assertEquals("Choose a starter and name your rival first.", lastMessage());
        CobblemonEvents.STARTER_CHOSEN.emit(new StarterChosenEvent(player, give("squirtle level=10")));
        send(new SetRivalNamePayload("Blue"));
        command("cobbleauth admin spawn_rival");
        assertEquals("Stand inside a Cobblemon Additions village first.", lastMessage());

        // At permission level 0 the admin branch is not offered, so the dispatcher reports an
        // unknown command; level 4 is restored after.
        player.setPermissionLevel(0);
        command("cobbleauth admin spawn_rival");
        assertTrue(lastMessage().startsWith("Unknown or incomplete command"), lastMessage());
        player.setPermissionLevel(4);

        village();
        // With the mod marked as not loaded, the command refuses and no spawn happens during
        // ticks; the finally block restores the flag even if an assertion fails.
        FabricLoader.getInstance().setModLoaded("cobblemon-additions", false);
        try {
            command("cobbleauth admin spawn_rival");
            assertEquals("Cobblemon Additions is not installed.", lastMessage());
            tick(60);
            assertNull(profile().entityUuid);
        } finally {
            FabricLoader.getInstance().setModLoaded("cobblemon-additions", true);
        }
        command("cobbleauth admin spawn_rival");
        // Bulbasaur is the counter picked for the Squirtle starter.
        assertEquals("Blue appeared in the village with Bulbasaur!", lastMessage());
        command("cobbleauth admin spawn_rival");
        assertEquals("Blue is already in the world.", lastMessage());

        // Losing to the rival leaves it in place; a rival gone from a loaded chunk has left.
        NPCEntity rival = (NPCEntity) server.method_30002().method_14190(UUID.fromString(profile().entityUuid));
        beat(rival, false);
        assertFalse(rival.method_31481());
        // A rival outside the loaded entities counts as gone, and is back once it loads again.
        server.method_30002().removeEntity(rival);
        // 60 ticks with the entity out of the world produce the first of the two leave messages
        // counted below; adding it back lets the profile see it again.
        tick(60);
        server.method_30002().method_8649(rival);
        tick(60);
        assertFalse(profile().despawned);
        // After method_31472 and 120 ticks the second leave message arrives, and the spawn command
        // works again.
        rival.method_31472();
        tick(120);
        assertEquals(2, player.messages.stream().filter("Blue left the village before your rivalry was settled."::equals).count());
        command("cobbleauth admin spawn_rival");
        assertEquals("Blue appeared in the village with Bulbasaur!", lastMessage());

        beat((NPCEntity) server.method_30002().method_14190(UUID.fromString(profile().entityUuid)), true);
        command("cobbleauth admin spawn_rival");
        // A defeated rival is not respawned by the command.
        assertEquals("You already defeated Blue.", lastMessage());
    }

    @Test
    void rivalPartyScalesWithTheStrongestChallengerAndNeverRepeatsItsStarter() {
        CobblemonEvents.STARTER_CHOSEN.emit(new StarterChosenEvent(player, give("eevee level=20")));
        NPCEntity npc = new NPCEntity(server.method_30002());
        npc.initialize(40);
        List<String> party = new ArrayList<>();
        // With the starter at 20, the party is Riolu and Gyarados at the level 40 passed in.
        RivalPartyProvider.INSTANCE.provide(npc, 40, List.of(player)).forEach(pokemon -> party.add(pokemon.toString()));
        assertEquals(List.of("Riolu Lv.40", "Gyarados Lv.40"), party);

        give("pikachu level=100");
        party.clear();
        // A level-100 party member raises every rival member to 100 and the party grows to six; no
        // Eevee appears in either party.
        RivalPartyProvider.INSTANCE.provide(npc, 40, List.of(player)).forEach(pokemon -> party.add(pokemon.toString()));
        assertEquals(List.of("Riolu Lv.100", "Lucario Lv.100", "Gyarados Lv.100", "Gardevoir Lv.100", "Garchomp Lv.100",
                "Arcanine Lv.100"), party);
    }

    private void village() {
        // The box covers x and z from -40 to 40 and y from 0 to 120, so the player counts as
        // inside a village.
        server.method_30002().method_27056().add(new class_3449(new class_3195(Set.of(class_2960.method_60655("bca", "villages"))),
                new class_3341(-40, 0, -40, 40, 120, 40)));
    }

    private RivalSystem.RivalPlayerData profile() {
        // Reads the live profile from the in-memory state, keyed by method_5845.
        return CobbleAuthentic.getState().rivalPlayers.get(player.method_5845());
    }

    private com.google.gson.JsonObject savedProfile() throws Exception {
        // Reads the same profile from the saved world data file instead, which shows what is
        // persisted.
        return JsonParser.parseString(Files.readString(temp.resolve("world/data/cobbleauthentic-data.json"))).getAsJsonObject()
                .getAsJsonObject("rivalPlayers").getAsJsonObject(player.method_5845());
    }

    private int prompts() {
        return (int) game.client.received.stream().filter(OpenRivalNamePayload.class::isInstance).count();
    }

    /** The party Cobblemon builds when the player challenges the NPC. */
    private List<String> team(NPCEntity npc) {
        List<String> team = new ArrayList<>();
        npc.getPartyForChallenge(List.of(player)).forEach(pokemon -> team.add(pokemon.toString()));
        return team;
    }

    private void beat(NPCEntity rival, boolean playerWins) {
        BattleActor me = partyActor();
        BattleActor them = new NPCBattleActor(rival, List.of());
        var battle = battle(me, them);
        // The first list passed to end holds the winners and the second the losers.
        battle.end(playerWins ? List.of(me) : List.of(them), playerWins ? List.of(them) : List.of(me));
    }
}
