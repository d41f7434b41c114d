/*
 * Stops the raid dragon species from pushing or colliding by hooking four entity methods at HEAD.
 * The pairwise methods, pushAwayFrom and collidesWith, bail out when either side is the dragon.
 * The single-entity checks, isPushable and isCollidable, return false only for the dragon itself.
 * All four share one species test, and other entities keep their original results.
 */
package com.quaretia.cobbleauth.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.class_1297;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class RaidDragonNoPushMixin {
    /**
     * Same identifier as RaidDragonFleeDistanceMixin, so changing the species means updating both.
     */
    private static final class_2960 RAID_DRAGON = class_2960.method_60655("cobbleauthentic_enderraid", "ender_dragon_v4");

    @Inject(method = "pushAwayFrom(Lnet/minecraft/entity/Entity;)V", at = @At("HEAD"), cancellable = true)
    private void cobbleauthentic$disableRaidDragonPush(class_1297 other, CallbackInfo ci) {
        class_1297 self = (class_1297) (Object) this;
        if (cobbleauthentic$isRaidDragon(self) || cobbleauthentic$isRaidDragon(other)) {
            ci.cancel();
        }
    }

    /**
     * require = 0 lets loading continue if this target is not found, in which case the hook simply
     * does nothing.
     */
    @Inject(method = "isPushable()Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void cobbleauthentic$raidDragonNotPushable(CallbackInfoReturnable<Boolean> cir) {
        class_1297 self = (class_1297) (Object) this;
        if (cobbleauthentic$isRaidDragon(self)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "isCollidable()Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void cobbleauthentic$raidDragonNotCollidable(CallbackInfoReturnable<Boolean> cir) {
        class_1297 self = (class_1297) (Object) this;
        if (cobbleauthentic$isRaidDragon(self)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Both sides are tested, so the result is false whichever entity the method is called on.
     */
    @Inject(method = "collidesWith(Lnet/minecraft/entity/Entity;)Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void cobbleauthentic$raidDragonNoEntityCollision(class_1297 other, CallbackInfoReturnable<Boolean> cir) {
        class_1297 self = (class_1297) (Object) this;
        if (cobbleauthentic$isRaidDragon(self) || cobbleauthentic$isRaidDragon(other)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Returns false for non-Pokémon entities, for a null Pokémon or species, and for a null
     * argument, because null fails instanceof.
     */
    private static boolean cobbleauthentic$isRaidDragon(class_1297 entity) {
        if (entity instanceof PokemonEntity pokemonEntity && pokemonEntity.getPokemon() != null && pokemonEntity.getPokemon().getSpecies() != null) {
            return RAID_DRAGON.equals(pokemonEntity.getPokemon().getSpecies().getResourceIdentifier());
        }
        return false;
    }
}
