/*
 * Battle actor for a group of wild Pokémon entities, driven by HordeBattleAI under a random UUID.
 * It keeps an immutable copy of the entity list and uses the first entity not flagged by
 * method_31481 as its representative for getEntity and getWorldAndPosition. The start position for
 * flee handling is captured once at construction alongside fleeDistance. When a BattleEndPacket
 * passes through sendUpdate, every entity has its battle id cleared and its Pokémon healed.
 */
package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.FleeableBattleActor;
import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.battles.actor.MultiPokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.client.battle.BattleEndPacket;

import java.util.List;
import java.util.UUID;

import kotlin.Pair;

import net.minecraft.class_243;
import net.minecraft.class_3218;

public final class WildHordeBattleActor extends MultiPokemonBattleActor implements EntityBackedBattleActor<PokemonEntity>, FleeableBattleActor {
    private final List<PokemonEntity> entities;
    private final class_243 initialPos;
    private final float fleeDistance;

    public WildHordeBattleActor(List<? extends BattlePokemon> team, List<PokemonEntity> entities, float fleeDistance) {
        // The raw cast passes the wildcard-typed team to the superclass constructor.
        super((List) team, new HordeBattleAI(), UUID.randomUUID());
        // Copied once, so later changes to the caller's list do not affect this actor.
        this.entities = List.copyOf(entities);
        this.fleeDistance = fleeDistance;
        PokemonEntity first = firstAvailableEntity();
        // With an empty list, the start position falls back to class_243.field_1353.
        this.initialPos = first == null ? class_243.field_1353 : first.method_19538();
    }

    public List<PokemonEntity> getEntities() {
        return entities;
    }

    @Override
    public PokemonEntity getEntity() {
        return firstAvailableEntity();
    }

    public class_243 getInitialPos() {
        return initialPos;
    }

    public float getFleeDistance() {
        return fleeDistance;
    }

    public Pair<class_3218, class_243> getWorldAndPosition() {
        PokemonEntity entity = firstAvailableEntity();
        // Returns null when there is no entity or its world is not a class_3218.
        if (entity == null || !(entity.method_37908() instanceof class_3218 world)) return null;
        return new Pair<>(world, entity.method_19538());
    }

    @Override
    public void sendUpdate(NetworkPacket<?> packet) {
        // The packet is forwarded first; cleanup runs only for the end-of-battle packet.
        super.sendUpdate(packet);
        if (packet instanceof BattleEndPacket) {
            for (PokemonEntity entity : entities) {
                entity.setBattleId(null);
                entity.getPokemon().heal();
            }
        }
    }

    private PokemonEntity firstAvailableEntity() {
        for (PokemonEntity entity : entities) {
            if (entity != null && !entity.method_31481()) return entity;
        }
        // If every entity is flagged, the first one is still returned; null comes back only for an
        // empty list.
        return entities.isEmpty() ? null : entities.getFirst();
    }
}
