/*
 * Whenever a PokemonEntity plays a named animation, this forwards the name to
 * VanillaEnderDragonPokemonRenderer if the entity is the raid dragon. The callback is not
 * cancelled, so the original playAnimation still runs afterwards for every entity.
 */
package com.quaretia.cobbleauth.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.quaretia.cobbleauth.client.VanillaEnderDragonPokemonRenderer;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PokemonEntity.class)
public abstract class PokemonEntityEnderDragonAnimationMixin {
    @Inject(method = "playAnimation(Ljava/lang/String;Ljava/util/List;)V", at = @At("HEAD"), remap = false)
    private void cobbleauthentic$forwardRaidDragonAnimation(String animation, List<String> expressions, CallbackInfo ci) {
        PokemonEntity self = (PokemonEntity) (Object) this;

        if (VanillaEnderDragonPokemonRenderer.isRaidDragon(self)) {
            VanillaEnderDragonPokemonRenderer.onCobblemonAnimation(self, animation);
        }
    }
}
