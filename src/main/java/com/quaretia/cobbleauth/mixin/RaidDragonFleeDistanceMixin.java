/*
 * Replaces a battle actor's flee distance when its original Pokémon belongs to the raid dragon
 * species. Every other actor keeps the value computed by the original method.
 */
package com.quaretia.cobbleauth.mixin;

import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives the raid dragon effectively unlimited movement in battle.
 */
@Mixin(value = PokemonBattleActor.class, remap = false)
public abstract class RaidDragonFleeDistanceMixin {
    /**
     * This is compared with the species resource identifier. It is the same value as in
     * RaidDragonNoPushMixin, so both must change together.
     */
    private static final class_2960 RAID_DRAGON = class_2960.method_60655("cobbleauthentic_enderraid", "ender_dragon_v4");

    @Inject(method = "getFleeDistance()F", at = @At("HEAD"), cancellable = true, remap = false)
    private void cobbleauthentic$unlimitedRaidMovement(CallbackInfoReturnable<Float> cir) {
        PokemonBattleActor actor = (PokemonBattleActor) (Object) this;
        BattlePokemon battlePokemon = actor.getPokemon();
        // A missing battle Pokémon, original Pokémon or species falls through to the original
        // getFleeDistance instead of forcing a value.
        if (battlePokemon == null) {
            return;
        }

        Pokemon pokemon = battlePokemon.getOriginalPokemon();
        if (pokemon == null || pokemon.getSpecies() == null) {
            return;
        }

        if (RAID_DRAGON.equals(pokemon.getSpecies().getResourceIdentifier())) {
            // Skips the original body and returns -1.0. How that negative value is interpreted is
            // up to the callers of getFleeDistance.
            cir.setReturnValue(-1.0f);
        }
    }
}
