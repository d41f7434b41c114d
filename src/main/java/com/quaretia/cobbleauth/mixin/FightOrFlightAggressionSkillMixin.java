/*
 * Overrides the aggression value from the target FOFAggressionCalculator when the nearest player
 * has the WILD_CALM skill. @Pseudo lets the mixin name a class that may not be present. After calc
 * returns, the Pokémon is matched with the nearest player within 24 blocks, and a peaceful chance
 * from that player's rank decides whether the result becomes -1000.
 */
package com.quaretia.cobbleauth.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.quaretia.cobbleauth.SkillTreeDefinition;
import com.quaretia.cobbleauth.SkillTreeManager;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "me.rufia.fightorflight.utils.FOFAggressionCalculator", remap = false)
public abstract class FightOrFlightAggressionSkillMixin {
    @Inject(method = "calc", at = @At("RETURN"), cancellable = true, remap = false)
    private static void cobbleauthentic$applyCalmingPresence(PokemonEntity pokemonEntity,
                                                             CallbackInfoReturnable<Double> callbackInfo) {
        // The hook skips any Pokémon for which method_35057 returns non-null, so only those with
        // no such value are affected.
        if (pokemonEntity == null || pokemonEntity.method_35057() != null) {
            return;
        }

        class_1657 nearest = pokemonEntity.method_37908()
                .method_18460(pokemonEntity, 24.0D);
        if (!(nearest instanceof class_3222 player)) {
            return;
        }

        int rank = SkillTreeManager.rank(player, SkillTreeDefinition.WILD_CALM);
        if (rank <= 0) {
            return;
        }

        // The chance is 0.10 per multiplier unit, capped at 0.50. A multiplier of 3 gives 0.30,
        // and a multiplier of 7 still gives 0.50.
        double peacefulChance = Math.min(0.50D, 0.10D * SkillTreeDefinition.WILD_CALM.multiplier(rank));
        // Deterministic per Pokémon/player pair, so the outcome stays stable between calls.
        long mixed = pokemonEntity.method_5667().getMostSignificantBits()
                ^ pokemonEntity.method_5667().getLeastSignificantBits()
                ^ player.method_5667().getMostSignificantBits()
                ^ player.method_5667().getLeastSignificantBits();
        mixed ^= mixed >>> 33;
        mixed *= 0xFF51AFD7ED558CCDL;
        mixed ^= mixed >>> 33;
        // Masking the sign bit keeps the value non-negative, so chance lies between 0 and 1
        // inclusive.
        double chance = (mixed & Long.MAX_VALUE) / (double) Long.MAX_VALUE;
        if (chance < peacefulChance) {
            callbackInfo.setReturnValue(-1000.0D);
        }
    }
}
