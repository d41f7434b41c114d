/*
 * The escape roll needs two levels. The first is from the slot that ran, or else from any living
 * active Pokémon of the actor. The second is the highest living opponent level. The static helpers
 * all share -1 as the marker for "nothing alive", and any missing battle, side or Pokémon data
 * lets the run go ahead unchanged.
 */
package com.quaretia.cobbleauth.mixin;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.ForfeitActionResponse;
import com.cobblemon.mod.common.battles.PassActionResponse;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.quaretia.cobbleauth.EscapeChanceCalculator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Injects into {@link BattleActor#setActionResponses(List)} to implement
 * level-based escape failure chance in wild Pokémon battles.
 *
 * <p>When a player submits a run action (a {@link ForfeitActionResponse}), this mixin
 * rolls an escape failure chance based on the level of the acting Pokémon and the
 * strongest opposing Pokémon. On failure, all run responses are replaced with
 * pass responses and the player is notified.
 */
@Mixin(value = BattleActor.class, remap = false)
public abstract class EscapeChanceMixin {

    /**
     * With argsOnly at HEAD, the List argument is replaced before the body of setActionResponses
     * runs, so the returned list is the one the method goes on to use.
     */
    @ModifyVariable(
            method = "setActionResponses(Ljava/util/List;)V",
            at = @At("HEAD"),
            argsOnly = true,
            remap = false
    )
    private List<? extends ShowdownActionResponse> cobbleauthentic$applyEscapeChance(
            List<? extends ShowdownActionResponse> showdownActionResponses
    ) {
        BattleActor self = (BattleActor)(Object)this;
        // Only player actors are affected. Every other actor type passes through unchanged.
        if (!(self instanceof PlayerBattleActor)) return showdownActionResponses;
        if (showdownActionResponses == null || showdownActionResponses.isEmpty()) return showdownActionResponses;
        if (!cobbleauthentic$containsRunAttempt(showdownActionResponses)) return showdownActionResponses;

        PokemonBattle battle = self.getBattle();
        if (battle == null || !battle.getStarted() || battle.getEnded()) return showdownActionResponses;
        // Only player-versus-wild battles are rolled; every other kind of battle returns early.
        if (!battle.isPvW()) return showdownActionResponses;

        // Level of the Pokémon in the slot that tried to run.
        int playerLevel = cobbleauthentic$getActingPokemonLevel(self, showdownActionResponses);

        // Opponent level: strongest non-fainted opponent Pokémon.
        int enemyLevel = cobbleauthentic$getStrongestOpponentLevel(self);

        // If either helper returns -1, no living Pokémon was found on that side, and the run is
        // allowed without a roll.
        if (playerLevel <= 0 || enemyLevel <= 0) return showdownActionResponses;

        double failureChance = EscapeChanceCalculator.failureChance(playerLevel, enemyLevel);
        double roll = ThreadLocalRandom.current().nextDouble();

        // The roll is uniform in [0,1). With a failureChance of 0.25, a roll of 0.10 blocks the
        // run and a roll of 0.40 lets it through. A chance of 0 never blocks, and a chance of 1 or
        // more always blocks.
        if (roll >= failureChance) {
            return showdownActionResponses; // allow escape
        }

        // Escape blocked → replace every run response with a pass and notify the player.
        List<ShowdownActionResponse> blocked = new ArrayList<>(showdownActionResponses.size());
        // Responses are replaced one for one, so the list keeps its size and order and each
        // response still lines up with its active slot.
        for (ShowdownActionResponse response : showdownActionResponses) {
            if (response instanceof ForfeitActionResponse) {
                blocked.add(PassActionResponse.INSTANCE);
            } else {
                blocked.add(response);
            }
        }
        // The message is sent once per blocked submission, however many slots tried to run.
        self.sendMessage(class_2561.method_43471("battle.cobbleauthentic.escape_failed"));
        return blocked;
    }

    @Unique
    private static boolean cobbleauthentic$containsRunAttempt(List<? extends ShowdownActionResponse> responses) {
        for (ShowdownActionResponse response : responses) {
            if (response instanceof ForfeitActionResponse) return true;
        }
        return false;
    }

    @Unique
    private static int cobbleauthentic$getActingPokemonLevel(BattleActor self, List<? extends ShowdownActionResponse> responses) {
        List<ActiveBattlePokemon> active = self.getActivePokemon();
        // Response i is taken to belong to active slot i. The loop stops at the shorter list, and
        // the first running slot with a living Pokémon supplies the level.
        for (int index = 0; index < responses.size() && index < active.size(); index++) {
            if (responses.get(index) instanceof ForfeitActionResponse) {
                int level = cobbleauthentic$getLivingLevel(active.get(index));
                if (level > 0) return level;
            }
        }
        // Fallback: first living Pokémon of self.
        for (ActiveBattlePokemon activePokemon : active) {
            int level = cobbleauthentic$getLivingLevel(activePokemon);
            if (level > 0) return level;
        }
        return -1;
    }

    @Unique
    private static int cobbleauthentic$getStrongestOpponentLevel(BattleActor self) {
        if (self.getSide() == null || self.getSide().getOppositeSide() == null) return -1;
        int strongest = -1;
        for (ActiveBattlePokemon opponent : self.getSide().getOppositeSide().getActivePokemon()) {
            int level = cobbleauthentic$getLivingLevel(opponent);
            // Fainted or gone opponents return -1 and never raise the maximum. For example,
            // opponents at levels 12 and 30 give 30.
            if (level > strongest) strongest = level;
        }
        return strongest;
    }

    @Unique
    private static int cobbleauthentic$getLivingLevel(ActiveBattlePokemon activePokemon) {
        // A null slot, a gone or dead Pokémon, or missing battle data all return -1, so callers
        // can simply test for a level above 0.
        if (activePokemon == null || activePokemon.isGone() || !activePokemon.isAlive()) return -1;
        BattlePokemon battlePokemon = activePokemon.getBattlePokemon();
        if (battlePokemon == null || battlePokemon.getEffectedPokemon() == null) return -1;
        return battlePokemon.getEffectedPokemon().getLevel();
    }
}
