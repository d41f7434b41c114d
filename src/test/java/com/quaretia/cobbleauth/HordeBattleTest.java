/*
 * Tests wild horde battles: ShowdownHordePatch rewriting lines in the unpacked Showdown
 * simulator's side.js and battle.js, a weak wild Pokémon calling helpers so a single battle
 * becomes a horde, and HordeBattleAI's choice of move and target. simulator writes small sim files
 * under the temp game directory and points the Fabric loader there, so apply patches those files.
 * After each test, unpatch restores the real directory and applies again, which leaves the patch
 * not ready. The order is: write files, apply, then start battles, because a call for help only
 * becomes a horde once the patch is ready.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.BattleTypes;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.battles.MoveTarget;
import com.cobblemon.mod.common.battles.PassActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HordeBattleTest extends GameTest {
    /**
     * Saved when the test object is built, so unpatch can point the loader back at the real game
     * directory.
     */
    private final Path gameDir = FabricLoader.getInstance().getGameDir();

    /** The lines of the unpacked simulator's sim files that the patch changes. */
    private Path simulator(String battleJs) throws Exception {
        Path sim = Files.createDirectories(temp.resolve("game/showdown/sim"));
        // side.js gets the two lines the patch looks for. Its slot regex accepts 1 to 3, and the
        // first test checks that patching widens it to 1 to 4.
        Files.writeString(sim.resolve("side.js"), "this.active = [null];\nif (/\\s(?:-|\\+)?[1-3]$/.test(data)) {}\n");
        Files.writeString(sim.resolve("battle.js"), battleJs);
        // Redirecting the game directory is what makes apply find these files. unpatch undoes it.
        FabricLoader.getInstance().setGameDir(temp.resolve("game"));
        return sim;
    }

    /** Leaves the patch not ready again, so no other test's wild battle can turn into a horde. */
    @AfterEach
    void unpatch() {
        FabricLoader.getInstance().setGameDir(gameDir);
        ShowdownHordePatch.apply();
    }

    /** A started single battle against the wild Pokémon at this health, then the ticks a call takes to start a horde. */
    private PokemonBattle wildBattle(PokemonEntity wild, int health) {
        wild.getPokemon().setCurrentHealth(health);
        PokemonBattle battle = battle(partyActor(), new PokemonBattleActor(wild.method_5667(), inBattle(wild.getPokemon()), 32F));
        // Three ticks give a call for help time to replace the single battle. Callers compare the
        // battle the registry holds for the player with the returned one to tell whether that
        // happened.
        tick(3);
        return battle;
    }

    @Test
    void patchedSimulatorLetsAWeakWildPokemonCallHelpersIntoAHordeBattle() throws Exception {
        Path sim = simulator("const numSlots = this.activePerHalf;\nconst isAdjacent = targetLoc > 0 ?\n");
        ShowdownHordePatch.apply();
        String side = Files.readString(sim.resolve("side.js"));
        // Both files now carry the horde branches. The widened slot regex fits the largest horde
        // asserted below: one caller plus three helpers.
        assertTrue(side.contains("this.battle.gameType.startsWith(\"horde\")") && side.contains("[1-4]$/"));
        assertTrue(Files.readString(sim.resolve("battle.js")).contains("this.gameType.startsWith(\"horde\") ? !isSelf"));
        // Applying again to already-patched files must change nothing and keep the patch ready.
        ShowdownHordePatch.apply();
        assertTrue(ShowdownHordePatch.isReady());
        assertEquals(side, Files.readString(sim.resolve("side.js")));

        give("pikachu level=20");
        class_3218 world = server.method_30002();
        PokemonEntity wild = Cobblemon.INSTANCE.spawnWild(world, new class_2338(4, 64, 4), "eevee level=10", player);
        PokemonBattle horde = null;
        // Each battle gets one 15% roll; 200 battles leave no real chance of never calling.
        for (int battle = 0; battle < 200 && horde == null; battle++) {
            // At health 1 the Eevee is far below half, so every battle gets its roll. If the
            // registry still holds the same single battle, no call happened, and that battle is
            // stopped before the next try.
            PokemonBattle single = wildBattle(wild, 1);
            if (BattleRegistry.getBattleByParticipatingPlayer(player) == single) single.stop();
            else horde = BattleRegistry.getBattleByParticipatingPlayer(player);
        }
        assertNotNull(horde);
        WildHordeBattleActor wildSide = (WildHordeBattleActor) horde.getSide2().getActors().getFirst();
        List<PokemonEntity> entities = wildSide.getEntities();
        // The first entity is the original wild Pokémon, so the rest are the 1 to 3 helpers.
        int helpers = entities.size() - 1;
        assertTrue(helpers >= 1 && helpers <= 3);
        // The battle type name carries the count of wild Pokémon, so a caller with two helpers
        // gives horde3, and all of them are active at once.
        assertEquals("horde" + entities.size(), horde.getFormat().getBattleType().getName());
        assertEquals(entities.size(), wildSide.getActivePokemon().size());
        assertSame(wild, entities.getFirst());
        for (PokemonEntity helper : entities.subList(1, entities.size())) {
            assertTrue(world.entities().contains(helper));
            assertEquals("Eevee", helper.getPokemon().getSpecies().getName());
            // Helpers share the caller's species and are within 2 levels of its level 10.
            assertTrue(Math.abs(helper.getPokemon().getLevel() - 10) <= 2);
        }
        assertTrue(player.messages.contains("Eevee called for help!"));
        assertEquals(helpers + " wild Pokémon answered the call! A 1-v-" + entities.size() + " Wild Horde Battle began!", lastMessage());
        assertEquals(1, CobbleAuthentic.getState().questStats.get(player.method_5845()).helperBattlesStarted);
        assertTrue(player.method_14236().method_12882(server.method_3851().method_12896(class_2960.method_60655("cobbleauthentic", "helper_call"))).method_740());

        // Of ember, whose third value is 0, and tackle, whose third value is 10, the AI picks
        // tackle and aims at p1a, the player's only active slot.
        var response = (MoveActionResponse) new HordeBattleAI().choose(wildSide.getActivePokemon().getFirst(), horde, wildSide.getSide(),
                new ShowdownMoveset(List.of(new InBattleMove("ember", MoveTarget.normal, 0, false), new InBattleMove("tackle", MoveTarget.normal, 10, false))), false);
        assertEquals(List.of("tackle", "p1a"), List.of(response.getMoveName(), response.getTargetPnx()));

        // With the player's actor as the winner, one helper battle counts as won and every horde
        // member is left at full health.
        horde.end(List.of(horde.getSide1().getActors().getFirst()), List.of(wildSide));
        assertEquals(1, CobbleAuthentic.getState().questStats.get(player.method_5845()).helperBattlesWon);
        assertTrue(entities.stream().allMatch(entity -> entity.getPokemon().getCurrentHealth() == entity.getPokemon().getMaxHealth()));
    }

    @Test
    void onlyALivingWildPokemonBelowHalfHealthCalls() throws Exception {
        simulator("const numSlots = this.activePerHalf;\nconst isAdjacent = targetLoc > 0 ?\n");
        ShowdownHordePatch.apply();
        give("pikachu level=20");
        PokemonEntity wild = Cobblemon.INSTANCE.spawnWild(server.method_30002(), new class_2338(4, 64, 4), "eevee level=10", player);
        // Raises the HP IV until max health is even, so half is exact and the half case sits right
        // on the boundary.
        for (int iv = 0; wild.getPokemon().getMaxHealth() % 2 != 0; iv++) wild.getPokemon().setIV(Stats.HP, iv);
        int half = wild.getPokemon().getMaxHealth() / 2;
        for (int battle = 0; battle < 200; battle++) {
            // Even rounds start at exactly half health, odd rounds at 0. The same single battle
            // must stay registered all 200 times, so a call needs health strictly below half, and
            // a fainted Pokémon never calls.
            PokemonBattle single = wildBattle(wild, battle % 2 == 0 ? half : 0);
            assertSame(single, BattleRegistry.getBattleByParticipatingPlayer(player));
            single.stop();
        }
    }

    @Test
    void patchNeedsEveryLineAndAnUnpackedSimulator() throws Exception {
        // No sim files have been written yet, so apply leaves the patch not ready.
        ShowdownHordePatch.apply();
        assertFalse(ShowdownHordePatch.isReady());
        // battle.js lacks the isAdjacent line, so one missing line keeps the patch not ready and
        // leaves battle.js exactly as written.
        Path sim = simulator("const numSlots = this.activePerHalf;\n");
        ShowdownHordePatch.apply();
        assertFalse(ShowdownHordePatch.isReady());
        assertEquals("const numSlots = this.activePerHalf;\n", Files.readString(sim.resolve("battle.js")));
    }

    @Test
    void hordeAiPassesOnSwitchesStrugglesWithoutMovesAndAimsAtAlliesOnlyWithoutFoes() {
        var format = new BattleFormat("cobblemon", BattleTypes.INSTANCE.makeBattleType("horde2", class_2561.method_43470("Wild Horde"), 1, 2), Set.of(), 9, -1);
        class_3218 world = server.method_30002();
        List<PokemonEntity> wild = List.of(Cobblemon.INSTANCE.spawnWild(world, new class_2338(4, 64, 4), "eevee level=10", player),
                Cobblemon.INSTANCE.spawnWild(world, new class_2338(5, 64, 4), "eevee level=10", player));
        give("pikachu level=20");
        var playerActor = partyActor();
        // Both wild Pokémon go into one WildHordeBattleActor, which faces the player's party
        // actor.
        var wildSide = new WildHordeBattleActor(wild.stream().map(entity -> inBattle(entity.getPokemon())).toList(), wild, 32F);
        PokemonBattle battle = new PokemonBattle(format, new BattleSide(playerActor), new BattleSide(wildSide));
        ActiveBattlePokemon caller = wildSide.getActivePokemon().getFirst();
        var tackle = new ShowdownMoveset(List.of(new InBattleMove("tackle", MoveTarget.normal, 10, false)));
        HordeBattleAI ai = new HordeBattleAI();

        // When the last argument is true, the AI returns the shared pass response whatever the
        // moveset holds.
        assertSame(PassActionResponse.INSTANCE, ai.choose(caller, battle, wildSide.getSide(), tackle, true));
        var struggle = (MoveActionResponse) ai.choose(caller, battle, wildSide.getSide(),
                new ShowdownMoveset(List.of(new InBattleMove("tackle", MoveTarget.normal, 10, true))), false);
        assertEquals("struggle", struggle.getMoveName());
        var untargeted = (MoveActionResponse) ai.choose(caller, battle, wildSide.getSide(),
                new ShowdownMoveset(List.of(new InBattleMove("recover", MoveTarget.self, 10, false))), false);
        assertEquals("recover", untargeted.getMoveName());
        assertNull(untargeted.getTargetPnx());
        // Emptying the player's active slot leaves no foe, so the normal-target tackle goes to
        // p2b, the caller's ally on the wild side.
        playerActor.getActivePokemon().getFirst().setBattlePokemon(null);
        assertEquals("p2b", ((MoveActionResponse) ai.choose(caller, battle, wildSide.getSide(), tackle, false)).getTargetPnx());
    }
}
