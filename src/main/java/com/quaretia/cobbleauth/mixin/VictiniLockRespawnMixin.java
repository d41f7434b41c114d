/*
 * Adjusts a Victini lock block entity's used-player check using LegendaryRespawnManager. Once the
 * player has caught Victini, the lock always reports used. Otherwise, a lock that was already used
 * reports unused if a respawn is available at this lock's world and position, and the player is
 * remembered. The next markPlayerUsed call for that player then consumes the respawn.
 */
package com.quaretia.cobbleauth.mixin;

import com.quaretia.cobbleauth.LegendaryRespawnManager;

import java.util.HashSet;
import java.util.Set;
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

/**
 * Keeps Victini's Elite Four lock reusable only before Victini is captured.
 */
@Pseudo
@Mixin(targets = "com.jorgaomc.legendarymonuments.blocks.entity.VictiniLockBlockEntity", remap = false)
public abstract class VictiniLockRespawnMixin {

    /**
     * Holds the UUIDs that hasPlayerUsed granted a renewal and that are not yet consumed. The set
     * belongs to each lock instance and is held in memory.
     */
    @Unique
    private final Set<UUID> cobbleauthentic$pendingRenewals = new HashSet<>();

    @Inject(method = "hasPlayerUsed", at = @At("RETURN"), cancellable = true, remap = false)
    private void cobbleauthentic$allowEliteFourRespawn(
            class_1657 player,
            CallbackInfoReturnable<Boolean> callback
    ) {
        class_2586 lock = (class_2586) (Object) this;

        // The catch check runs first and overrides the original result. It also drops any pending
        // renewal, so no respawn is consumed later.
        if (LegendaryRespawnManager.hasCaughtSpecies(player, "victini")) {
            cobbleauthentic$pendingRenewals.remove(player.method_5667());
            callback.setReturnValue(true);
            return;
        }

        // A player who has not used the lock keeps the original false, and no renewal is recorded.
        if (!callback.getReturnValueZ()) {
            return;
        }

        if (LegendaryRespawnManager.isRespawnAvailable(
                player,
                lock.method_10997(),
                lock.method_11016(),
                "victini"
        )) {
            // For example, if the original result is true and a respawn is available, the UUID is
            // stored and false is returned, so the lock can be used again.
            cobbleauthentic$pendingRenewals.add(player.method_5667());
            callback.setReturnValue(false);
        }
    }

    @Inject(method = "markPlayerUsed", at = @At("TAIL"), remap = false)
    private void cobbleauthentic$consumeEliteFourRespawn(
            class_1657 player,
            CallbackInfo callback
    ) {
        // Only players marked by hasPlayerUsed consume a respawn. Removing the entry here stops a
        // repeated markPlayerUsed from consuming a second one.
        if (!cobbleauthentic$pendingRenewals.remove(player.method_5667())) {
            return;
        }

        class_2586 lock = (class_2586) (Object) this;
        LegendaryRespawnManager.consumeRespawn(
                player,
                lock.method_10997(),
                lock.method_11016(),
                "victini"
        );
    }
}
