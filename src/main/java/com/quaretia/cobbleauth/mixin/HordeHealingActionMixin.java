/*
 * Turns a false result from canFitForcedAction into true for player actors in a started,
 * unfinished horde battle. It does so only when the actor must choose, has a pending request,
 * expects no pass actions, and has at least one active Pokémon with health above zero.
 */
package com.quaretia.cobbleauth.mixin;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BattleActor.class, remap = false)
public abstract class HordeHealingActionMixin {

    @Inject(method = "canFitForcedAction()Z", at = @At("RETURN"), cancellable = true, remap = false)
    private void cobbleauthentic$keepTurnBasedHealingEnabled(CallbackInfoReturnable<Boolean> callbackInfo) {
        // A true result is left as it is; this hook only ever changes false to true.
        if (callbackInfo.getReturnValueZ()) {
            return;
        }

        BattleActor actor = (BattleActor) (Object) this;
        if (!(actor instanceof PlayerBattleActor)) {
            return;
        }

        PokemonBattle battle = actor.getBattle();
        if (!cobbleauthentic$isActiveHordeBattle(battle)
                || !actor.getMustChoose()
                || actor.getRequest() == null
                || !actor.getExpectingPassActions().isEmpty()) {
            return;
        }

        boolean canUseItemForLivingPokemon = false;
        // Null or gone slots are skipped. A single active Pokémon with health above 0 is enough to
        // allow the action.
        for (ActiveBattlePokemon activePokemon : actor.getActivePokemon()) {
            if (activePokemon == null || activePokemon.isGone()) {
                continue;
            }

            BattlePokemon battlePokemon = activePokemon.getBattlePokemon();
            if (battlePokemon != null && battlePokemon.getHealth() > 0) {
                canUseItemForLivingPokemon = true;
                break;
            }
        }

        if (canUseItemForLivingPokemon) {
            callbackInfo.setReturnValue(true);
        }
    }

    /**
     * A battle counts as horde when it has started, has not ended, and its battle type name begins
     * with horde. MoveTargetMixin uses the same prefix test on the format.
     */
    private static boolean cobbleauthentic$isActiveHordeBattle(PokemonBattle battle) {
        if (battle == null || !battle.getStarted() || battle.getEnded()) {
            return false;
        }

        BattleFormat format = battle.getFormat();
        return format != null && format.getBattleType() != null && format.getBattleType().getName().startsWith("horde");
    }
}
