package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.SuccessfulBattleStart;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import host.Launcher;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Plays the host through the launcher: the mod is loaded once per test run (with the optional mods
 * the jobs need), and every test gets a fresh world and a player of its own.
 */
abstract class GameTest {
    private static final AtomicInteger PLAYERS = new AtomicInteger();

    static {
        try {
            Launcher.loadMods(Path.of("target", "test-game"), List.of("cobblemonraiddens", "cobblemonextrastructures", "cobblemon-additions"));
        } catch (Exception failure) {
            throw new ExceptionInInitializerError(failure);
        }
    }

    @TempDir
    Path temp;
    Launcher game;
    MinecraftServer server;
    class_3222 player;

    @BeforeEach
    void startGame() {
        game = Launcher.start(temp.resolve("world"), "Tester" + PLAYERS.incrementAndGet(), 4);
        server = game.server;
        player = game.player;
    }

    @AfterEach
    void stopGame() {
        game.stop();
    }

    void tick(int count) {
        for (int i = 0; i < count; i++) game.tick();
    }

    /** A player command, as typed in chat without its slash. */
    void command(String line) {
        server.runCommand(player, line);
    }

    /** A payload from the client, then the client's tick that applies any answer. */
    void send(class_8710 payload) {
        ClientPlayNetworking.send(payload);
        game.client.tick();
    }

    <T> T lastPayload(Class<T> type) {
        List<class_8710> received = game.client.received;
        for (int i = received.size() - 1; i >= 0; i--) {
            if (type.isInstance(received.get(i))) return type.cast(received.get(i));
        }
        return null;
    }

    String lastMessage() {
        return player.messages.isEmpty() ? null : player.messages.getLast();
    }

    /** The player's party as a battle actor, as Cobblemon fields it. */
    PlayerBattleActor partyActor() {
        return new PlayerBattleActor(player.method_5667(), Cobblemon.INSTANCE.getStorage().getParty(player).toBattleTeam(false, false, null));
    }

    static BattlePokemon inBattle(Pokemon pokemon) {
        return new BattlePokemon(pokemon, pokemon, new ArrayList<>(), new ArrayList<>());
    }

    /** A singles battle started through BattleRegistry; null when BATTLE_STARTED_PRE refused it. */
    static PokemonBattle battle(BattleActor side1, BattleActor side2) {
        return BattleRegistry.startBattle(BattleFormat.GEN_9_SINGLES, new BattleSide(side1), new BattleSide(side2), false)
                instanceof SuccessfulBattleStart started ? started.getBattle() : null;
    }

    /** A Pokémon in the player's party, from Cobblemon property text such as "pikachu level=20". */
    Pokemon give(String properties) {
        Pokemon pokemon = PokemonProperties.Companion.parse(properties).create();
        Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
        return pokemon;
    }
}
