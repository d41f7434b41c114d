/*
 * In horde battles, widens the targets of normal and adjacentFoe moves to every opposing Pokémon
 * on the field. It wraps the function returned by getTargetList. Horde sources get a fresh list of
 * all active, Pokémon-holding, non-allied targets, and every other source is passed to the
 * original function.
 */
package com.quaretia.cobbleauth.mixin;

import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.MoveTarget;
import com.cobblemon.mod.common.battles.Targetable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MoveTarget.class, remap = false)
public abstract class MoveTargetMixin {

    @Inject(method = "getTargetList()Lkotlin/jvm/functions/Function1;", at = @At("RETURN"), cancellable = true, remap = false)
    private void cobbleauthentic$allowEveryHordeOpponent(CallbackInfoReturnable<Function1<Targetable, List<Targetable>>> callbackInfo) {
        MoveTarget moveTarget = (MoveTarget) (Object) this;
        if (moveTarget != MoveTarget.normal && moveTarget != MoveTarget.adjacentFoe) {
            return;
        }

        // The original function is captured once per getTargetList call. If it is null, the
        // wrapper returns null for sources that are not in a horde battle.
        Function1<Targetable, List<Targetable>> vanillaTargetList = callbackInfo.getReturnValue();
        callbackInfo.setReturnValue(source -> {
            if (!cobbleauthentic$isHorde(source)) {
                return vanillaTargetList == null ? null : vanillaTargetList.invoke(source);
            }

            List<Targetable> result = new ArrayList<>();
            for (Targetable candidate : source.getAllActivePokemon()) {
                // Allies are excluded, so the source and its partners are never listed, and
                // adjacency plays no part in horde targeting.
                if (candidate != null && candidate.hasPokemon() && !candidate.isAllied(source)) {
                    result.add(candidate);
                }
            }
            return result;
        });
    }

    private static boolean cobbleauthentic$isHorde(Targetable targetable) {
        if (targetable == null) {
            return false;
        }
        BattleFormat format = targetable.getFormat();
        return format != null && format.getBattleType() != null && format.getBattleType().getName().startsWith("horde");
    }
}
