/*
 * Takes over PokemonRenderer.render for the raid dragon. VanillaEnderDragonPokemonRenderer draws
 * it with the same yaw, tick delta, matrices, buffers and light. Every other Pokémon falls through
 * to the normal renderer unchanged.
 */
package com.quaretia.cobbleauth.mixin;

import com.cobblemon.mod.common.client.render.pokemon.PokemonRenderer;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.quaretia.cobbleauth.client.VanillaEnderDragonPokemonRenderer;

import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PokemonRenderer.class)
public abstract class PokemonRendererVanillaDragonMixin {
    @Inject(
            method = "render(Lcom/cobblemon/mod/common/entity/pokemon/PokemonEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void cobbleauthentic$renderActualVanillaDragon(
            PokemonEntity entity,
            float entityYaw,
            float tickDelta,
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            CallbackInfo ci
    ) {
        if (!VanillaEnderDragonPokemonRenderer.isRaidDragon(entity)) {
            return;
        }

        VanillaEnderDragonPokemonRenderer.render(entity, entityYaw, tickDelta, matrices, vertexConsumers, light);
        // The cancel comes after the custom draw so the regular model is not rendered as well. It
        // relies on cancellable = true on the injection.
        ci.cancel();
    }
}
