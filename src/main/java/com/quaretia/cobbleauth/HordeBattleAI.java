/*
 * Battle AI that picks a random usable move and a random target, preferring opponents. It passes
 * on a forced switch, a gone Pokémon or a null moveset, and falls back to struggle when no move is
 * usable.
 */
package com.quaretia.cobbleauth;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.ai.BattleAI;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.battles.PassActionResponse;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.battles.Targetable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public final class HordeBattleAI implements BattleAI {
    @Override
    public ShowdownActionResponse choose(ActiveBattlePokemon activeBattlePokemon, PokemonBattle battle, BattleSide aiSide, ShowdownMoveset moveset, boolean forceSwitch) {
        if (forceSwitch || activeBattlePokemon.isGone()) {
            return PassActionResponse.INSTANCE;
        }

        if (moveset == null) {
            return PassActionResponse.INSTANCE;
        }

        List<InBattleMove> usableMoves = new ArrayList<>();
        for (InBattleMove move : moveset.getMoves()) {
            // Moves that must be used are kept without checking targets. Other moves are dropped
            // only when their target list exists but is empty, and a null list counts as usable.
            if (!move.canBeUsed()) {
                continue;
            }
            if (move.mustBeUsed()) {
                usableMoves.add(move);
                continue;
            }

            List<Targetable> targets = move.getTargets(activeBattlePokemon);
            if (targets != null && targets.isEmpty()) {
                continue;
            }
            usableMoves.add(move);
        }

        // For example, this happens when every move is disabled or no move has a target.
        if (usableMoves.isEmpty()) {
            return new MoveActionResponse("struggle", null, null);
        }

        // Uniform pick among the usable moves.
        InBattleMove move = usableMoves.get(ThreadLocalRandom.current().nextInt(usableMoves.size()));
        // Forced moves are sent without a target.
        if (move.mustBeUsed()) {
            return new MoveActionResponse(move.getId(), null, null);
        }

        List<Targetable> targets = move.getTargets(activeBattlePokemon);
        if (targets == null || targets.isEmpty()) {
            return new MoveActionResponse(move.getId(), null, null);
        }

        List<Targetable> legalTargets = new ArrayList<>();
        List<Targetable> opponents = new ArrayList<>();
        // Null slots and slots without a Pokémon are skipped. Each remaining target is legal, and
        // the non-allied ones are also added to opponents.
        for (Targetable target : targets) {
            if (target == null) {
                continue;
            }
            if (!target.hasPokemon()) {
                continue;
            }
            legalTargets.add(target);
            if (!target.isAllied(activeBattlePokemon)) {
                opponents.add(target);
            }
        }

        if (legalTargets.isEmpty()) {
            return new MoveActionResponse(move.getId(), null, null);
        }

        // Allies are picked only when no opponent can be targeted, such as when the list holds
        // only allied slots.
        List<Targetable> pool = opponents.isEmpty() ? legalTargets : opponents;
        Targetable chosen = pool.get(ThreadLocalRandom.current().nextInt(pool.size()));
        // The target is sent as the position string from getPNX.
        return new MoveActionResponse(move.getId(), chosen.getPNX(), null);
    }
}
