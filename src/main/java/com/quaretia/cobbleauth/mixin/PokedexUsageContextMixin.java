/*
 * Tunes the client Pokédex scanner through shared state. A hook on the stored lookup result parks
 * the species while the target is missing and restores it when the same entity returns. A
 * redirected reset call counts consecutive misses in the same grace counter.
 * resetFocusedPokemonState clears both fields, so a real reset never leaves a stale parked
 * species. Separately, the zoom stage is shifted for the lookup and for both packets, and each
 * render update adds an extra progress increment.
 */
package com.quaretia.cobbleauth.mixin;

import com.cobblemon.mod.common.pokedex.scanner.PokedexUsageContext;
import com.cobblemon.mod.common.pokedex.scanner.ScannableEntity;

import java.util.Objects;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-side Pokédex tuning.
 *
 * - Keep the scan alive while the target is briefly lost; focus is only reset
 *   after 100 consecutive scan attempts without a target.
 * - Extend client selection range and the start/finish scan packets by +5 zoom stage.
 * - Double scan progress speed.
 */
@Mixin(value = PokedexUsageContext.class, remap = false)
public abstract class PokedexUsageContextMixin {
    /**
     * The same shift is applied to the lookup and to both packets, so the stage the client
     * searches with matches the stage it reports.
     */
    @Unique
    private static final int COBBLEAUTHENTIC_EXTRA_ZOOM_STAGES = 5;

    /**
     * This counts calls to the redirected reset, not game ticks.
     */
    @Unique
    private static final int COBBLEAUTHENTIC_FOCUS_GRACE_TICKS = 100;

    /**
     * Extra progress per update is frameDuration / 20 times this value. For example, a frame
     * duration of 1.0 adds about 2.857.
     */
    @Unique
    private static final float COBBLEAUTHENTIC_RENDER_UPDATES_PER_SECOND = 57.142857F;

    /**
     * Zeroed whenever a lookup finds a target, and again when the focus state resets.
     */
    @Unique
    private int cobbleauthentic$lostFocusTicks;

    /**
     * Setting scannedSpecies to null while the species is parked makes doubleScanSpeed skip the
     * scan. The species is restored only if the same entity comes back.
     */
    @Unique
    private class_2960 cobbleauthentic$pausedScannedSpecies;

    @Shadow
    private ScannableEntity scannableEntityInFocus;

    @Shadow
    private class_2960 scannedSpecies;

    @Shadow
    private float scanningProgress;

    @Shadow
    public abstract void resetFocusedPokemonState();

    /**
     * Index 1 is the zoom-stage argument of findScannableEntity, so stage 2 becomes 7.
     */
    @ModifyArg(
            method = "tryScanPokemon",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/cobblemon/mod/common/pokedex/scanner/PokemonScanner;findScannableEntity(Lnet/minecraft/class_1297;I)Lcom/cobblemon/mod/common/pokedex/scanner/ScannableEntity;"
            ),
            index = 1
    )
    private int cobbleauthentic$extendClientScanRange(int zoomStage) {
        return zoomStage + COBBLEAUTHENTIC_EXTRA_ZOOM_STAGES;
    }

    /**
     * Shifts the start packet's stage by the same amount as the lookup.
     */
    @ModifyArg(
            method = "renderUpdate",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/cobblemon/mod/common/net/messages/server/pokedex/scanner/StartScanningPacket;<init>(II)V"
            ),
            index = 1
    )
    private int cobbleauthentic$extendStartPacketRange(int zoomStage) {
        return zoomStage + COBBLEAUTHENTIC_EXTRA_ZOOM_STAGES;
    }

    /**
     * Shifts the finish packet's stage in the same way.
     */
    @ModifyArg(
            method = "renderUpdate",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/cobblemon/mod/common/net/messages/server/pokedex/scanner/FinishScanningPacket;<init>(II)V"
            ),
            index = 1
    )
    private int cobbleauthentic$extendFinishPacketRange(int zoomStage) {
        return zoomStage + COBBLEAUTHENTIC_EXTRA_ZOOM_STAGES;
    }

    /**
     * Intercepts the first ScannableEntity local stored in tryScanPokemon, which is the lookup
     * result. A miss parks a scan that is in progress. A hit zeroes the grace counter, then either
     * restores the parked species or drops it.
     */
    @ModifyVariable(
            method = "tryScanPokemon",
            at = @At("STORE"),
            ordinal = 0
    )
    private ScannableEntity cobbleauthentic$trackCurrentTarget(ScannableEntity found) {
        if (found == null) {
            if (this.scannableEntityInFocus != null && this.scannedSpecies != null) {
                this.cobbleauthentic$pausedScannedSpecies = this.scannedSpecies;
                this.scannedSpecies = null;
            }
            return null;
        }

        this.cobbleauthentic$lostFocusTicks = 0;

        // Objects.equals accepts a null focus. A different entity discards the parked species, so
        // it is never applied to another target.
        if (Objects.equals(found, this.scannableEntityInFocus)) {
            if (this.scannedSpecies == null && this.cobbleauthentic$pausedScannedSpecies != null) {
                this.scannedSpecies = this.cobbleauthentic$pausedScannedSpecies;
                this.cobbleauthentic$pausedScannedSpecies = null;
            }
        } else {
            this.cobbleauthentic$pausedScannedSpecies = null;
        }

        return found;
    }

    /**
     * Only the third resetFocusedPokemonState call in tryScanPokemon (ordinal 2) is replaced. The
     * other calls still reset immediately.
     */
    @Redirect(
            method = "tryScanPokemon",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/cobblemon/mod/common/pokedex/scanner/PokedexUsageContext;resetFocusedPokemonState()V",
                    ordinal = 2
            )
    )
    private void cobbleauthentic$delayLostFocusReset(PokedexUsageContext context) {
        this.cobbleauthentic$lostFocusTicks++;
        // On the 100th consecutive call the real reset runs, and its HEAD hook zeroes the counter
        // again.
        if (this.cobbleauthentic$lostFocusTicks >= COBBLEAUTHENTIC_FOCUS_GRACE_TICKS) {
            context.resetFocusedPokemonState();
        }
    }

    @Inject(
            method = "renderUpdate",
            at = @At("TAIL")
    )
    private void cobbleauthentic$doubleScanSpeed(class_332 graphics, class_9779 tickCounter, CallbackInfo ci) {
        // A parked scan has a null species, so it gets no boost.
        if (this.scannableEntityInFocus == null || this.scannedSpecies == null) {
            return;
        }

        // Progress outside the range (0, 100) is left alone, so the boost neither starts a scan
        // nor advances a finished one.
        if (this.scanningProgress <= 0.0f || this.scanningProgress >= 100.0f) {
            return;
        }

        // When method_1493 returns true the duration is zero, so nothing is added.
        float frameDuration = class_310.method_1551().method_1493() ? 0.0f : tickCounter.method_60636();
        float vanillaIncrement = (frameDuration / 20.0f) * COBBLEAUTHENTIC_RENDER_UPDATES_PER_SECOND;
        // Progress is capped at 105. For example, 99.5 + 2.857 gives 102.357.
        this.scanningProgress = Math.min(105.0f, this.scanningProgress + vanillaIncrement);
    }

    /**
     * Running at HEAD means both the redirected path and direct resets clear the grace state
     * before the original body executes.
     */
    @Inject(
            method = "resetFocusedPokemonState",
            at = @At("HEAD")
    )
    private void cobbleauthentic$clearGraceState(CallbackInfo ci) {
        this.cobbleauthentic$lostFocusTicks = 0;
        this.cobbleauthentic$pausedScannedSpecies = null;
    }
}
