/*
 * Runs ShowdownHordePatch.apply when attemptUnbundle reaches its end. A return earlier in that
 * method, or an exception, skips the patch for that call.
 */
package com.quaretia.cobbleauth.mixin;

import com.cobblemon.mod.common.battles.runner.graal.GraalShowdownUnbundler;
import com.quaretia.cobbleauth.ShowdownHordePatch;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GraalShowdownUnbundler.class, remap = false)
public abstract class GraalShowdownUnbundlerMixin {

    @Inject(method = "attemptUnbundle", at = @At("TAIL"))
    private void cobbleauthentic$patchHordeShowdown(CallbackInfo ci) {
        ShowdownHordePatch.apply();
    }
}
