/*
 * Sets a return point when a player uses a cobblemon:healing_machine block, and sends defeated
 * players back after a lost battle. The use-block callback saves the point on the server and sends
 * a HUD notice, returning the same result in every branch. A lost non-PvP battle queues each
 * losing player in PENDING_BLACKOUT with a countdown of 20. tick must be called repeatedly to
 * count it down. At zero, if every party Pokémon has no health, blackOut heals the party and
 * teleports the player to the saved point or the overworld spawn.
 */
package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.quaretia.cobbleauth.network.HudNotificationPayload;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class PokemonCenterManager {
    private static final class_2960 HEALING_MACHINE =
            class_2960.method_60655("cobblemon", "healing_machine");
    /**
     * Player UUID to remaining tick calls before the party check runs.
     */
    private static final Map<UUID, Integer> PENDING_BLACKOUT = new HashMap<>();

    private PokemonCenterManager() {}

    public static void initialize() {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Only server-side use by a class_3222 is handled.
            if (!(player instanceof class_3222 serverPlayer) || world.method_8608())
                return class_1269.field_5811;
            class_2960 id = class_7923.field_41175.method_10221(world.method_8320(hit.method_17777()).method_26204());
            if (HEALING_MACHINE.equals(id)) {
                CobbleAuthentic.setPokemonCenterReturnPoint(serverPlayer);
                ServerPlayNetworking.send(serverPlayer, new HudNotificationPayload(
                        "center", "Pokémon Center", "Check-in point updated"));
            }
            return class_1269.field_5811;
        });
        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.LOWEST,
                PokemonCenterManager::onBattleEnded);
    }

    private static void onBattleEnded(BattleVictoryEvent event) {
        if (event == null || event.getBattle() == null || event.getBattle().isPvP()) return;
        for (BattleActor actor : event.getLosers()) {
            if (actor instanceof PlayerBattleActor playerActor)
                PENDING_BLACKOUT.put(playerActor.getEntity().method_5667(), 20);
        }
    }

    public static void tick(MinecraftServer server) {
        if (PENDING_BLACKOUT.isEmpty()) return;
        // An explicit iterator lets finished entries be removed during the loop without
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, Integer>> iterator = PENDING_BLACKOUT.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
            int remaining = entry.getValue() - 1;
            // An entry queued at 20 holds 1 after nineteen calls; the twentieth call reaches 0,
            // removes it and checks the party.
            if (remaining > 0) {
                entry.setValue(remaining);
                continue;
            }
            iterator.remove();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            // A null lookup still removes the entry, so that player is not checked later. A party
            // that regained health during the delay avoids the blackout.
            if (player != null && allPartyPokemonFainted(player)) blackOut(player);
        }
    }

    /**
     * Returns false for an empty party, so a player with no Pokémon never blacks out; the first
     * Pokémon with health above 0 ends the loop early.
     */
    private static boolean allPartyPokemonFainted(class_3222 player) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        boolean hasPokemon = false;
        for (Pokemon pokemon : party) {
            if (pokemon == null) continue;
            hasPokemon = true;
            if (pokemon.getCurrentHealth() > 0) return false;
        }
        return hasPokemon;
    }

    private static void blackOut(class_3222 player) {
        // Heal the party before returning the player.
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        // Healing comes first and runs whichever destination is used below.
        party.heal();

        CobbleAuthentic.PokemonCenterReturnPoint point = CobbleAuthentic.getPokemonCenterReturnPoint(player);
        // Falls through to the spawn point when there is no saved point, the dimension string does
        // not parse, there is no server, or no world matches the key.
        if (point != null) {
            class_2960 dimensionId = class_2960.method_12829(point.dimension);
            if (dimensionId != null && player.method_5682() != null) {
                class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, dimensionId);
                class_3218 destination = player.method_5682().method_3847(key);
                if (destination != null) {
                    // Uses the saved position and facing.
                    player.method_48105(destination, point.x, point.y, point.z, Set.of(),
                            point.yaw, point.pitch);
                    player.method_7353(class_2561.method_43470("You blacked out! Your party was healed and you were returned to the last Pokémon Center."), false);
                    ServerPlayNetworking.send(player, new HudNotificationPayload(
                            "blackout", "Blackout!", "Returned to your last Pokémon Center"));
                    return;
                }
            }
        }
        // Fall back to the overworld spawn point.
        class_3218 world = player.method_5682().method_30002();
        class_2338 spawn = world.method_43126();
        // The 0.5 offsets put the player at the centre of the spawn block on x and z; the current
        // yaw and pitch are kept.
        player.method_48105(world, spawn.method_10263() + 0.5D, spawn.method_10264() + 0.2D, spawn.method_10260() + 0.5D,
                Set.of(), player.method_36454(), player.method_36455());
        player.method_7353(class_2561.method_43470("You blacked out! Your party was healed and you were returned to a safe spawn point."), false);
        ServerPlayNetworking.send(player, new HudNotificationPayload(
                "blackout", "Blackout!", "Returned to a safe spawn point"));
    }
}
