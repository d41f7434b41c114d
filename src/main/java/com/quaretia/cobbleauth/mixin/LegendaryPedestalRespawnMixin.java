/*
 * Lets a player use the target pedestal block entity again when LegendaryRespawnManager reports an
 * available respawn. hasPlayerUsed records a pending renewal under the player's UUID.
 * markPlayerUsed later removes it and calls consumeRespawn, so a respawn is spent only when both
 * calls happen in that order on the same block entity.
 */
package com.quaretia.cobbleauth.mixin;

import com.quaretia.cobbleauth.LegendaryRespawnManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2586;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.jorgaomc.legendarymonuments.blocks.pedestals.entity.BasePedestalBlockEntity", remap = false)
public abstract class LegendaryPedestalRespawnMixin {

    /**
     * Renewals are kept per block entity. An entry lasts from the hasPlayerUsed call that grants
     * reuse until the next markPlayerUsed for that player.
     */
    @Unique
    private final Map<UUID, String> cobbleauthentic$pendingRenewals = new HashMap<>();

    @Inject(method = "hasPlayerUsed", at = @At("RETURN"), cancellable = true, remap = false)
    private void cobbleauthentic$allowEliteFourRespawn(class_1657 player, CallbackInfoReturnable<Boolean> cir) {
        class_2586 entity = (class_2586) (Object) this;
        String speciesId = LegendaryRespawnManager.resolvePedestalSpecies(entity, player);
        if (speciesId == null) {
            return;
        }
        // A player who has already caught the species always counts as having used the pedestal,
        // and any earlier pending renewal is dropped.
        if (LegendaryRespawnManager.hasCaughtSpecies(player, speciesId)) {
            this.cobbleauthentic$pendingRenewals.remove(player.method_5667());
            cir.setReturnValue(true);
            return;
        }
        // If the pedestal was never used, the original false stands and no renewal is recorded.
        if (!cir.getReturnValueZ()) {
            return;
        }
        if (LegendaryRespawnManager.isRespawnAvailable(player, entity.method_10997(), entity.method_11016(), speciesId)) {
            this.cobbleauthentic$pendingRenewals.put(player.method_5667(), speciesId);
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "markPlayerUsed", at = @At("TAIL"), remap = false)
    private void cobbleauthentic$consumeEliteFourRespawn(class_1657 player, CallbackInfo ci) {
        String speciesId = this.cobbleauthentic$pendingRenewals.remove(player.method_5667());
        if (speciesId == null) {
            return;
        }
        class_2586 entity = (class_2586) (Object) this;
        LegendaryRespawnManager.consumeRespawn(player, entity.method_10997(), entity.method_11016(), speciesId);
    }
}
