/*
 * Gives players extra loot rolls from a Cobblemon drop table by calling getDrops once more for
 * each element that SkillTreeManager.extraDropRolls returns. drop receives the player, but the
 * getDrops call inside it does not. So a HEAD injection stores the player in a thread-local, the
 * redirect reads it, and a RETURN injection clears it. The three handlers rely on running in that
 * order on one thread.
 */
package com.quaretia.cobbleauth.mixin;

import com.cobblemon.mod.common.api.drop.DropEntry;
import com.cobblemon.mod.common.api.drop.DropTable;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.quaretia.cobbleauth.SkillTreeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kotlin.ranges.IntRange;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DropTable.class, remap = false)
public abstract class DropTableSkillMixin {
    /**
     * This is per thread, so drop calls on different threads never see each other's player. When
     * drop was given a null player, get returns null and no extra rolls are added.
     */
    @Unique
    private static final ThreadLocal<class_3222> COBBLEAUTHENTIC_DROP_PLAYER = new ThreadLocal<>();

    @Inject(method = "drop", at = @At("HEAD"))
    private void cobbleauthentic$rememberDropPlayer(class_1309 entity, class_3218 world, class_243 droppedAt,
                                                    class_3222 player, IntRange modifiers, Pokemon pokemon,
                                                    CallbackInfo ci) {
        COBBLEAUTHENTIC_DROP_PLAYER.set(player);
    }

    @Redirect(method = "drop", at = @At(value = "INVOKE",
            target = "Lcom/cobblemon/mod/common/api/drop/DropTable;getDrops(Lkotlin/ranges/IntRange;Lcom/cobblemon/mod/common/pokemon/Pokemon;)Ljava/util/List;"))
    private List<DropEntry> cobbleauthentic$addSkillDropRolls(DropTable table, IntRange modifiers, Pokemon pokemon) {
        // The result is copied into an ArrayList so that extra rolls can be appended even if
        // getDrops returns a list that cannot be changed.
        List<DropEntry> result = new ArrayList<>(table.getDrops(modifiers, pokemon));
        class_3222 player = COBBLEAUTHENTIC_DROP_PLAYER.get();
        if (player == null) {
            return result;
        }
        Random random = new Random();
        // Only the number of elements matters. For example, three elements produce four getDrops
        // results merged into one list.
        for (Boolean ignored : SkillTreeManager.extraDropRolls(player, random)) {
            result.addAll(table.getDrops(modifiers, pokemon));
        }
        return result;
    }

    @Inject(method = "drop", at = @At("RETURN"))
    private void cobbleauthentic$clearDropPlayer(class_1309 entity, class_3218 world, class_243 droppedAt,
                                                 class_3222 player, IntRange modifiers, Pokemon pokemon,
                                                 CallbackInfo ci) {
        COBBLEAUTHENTIC_DROP_PLAYER.remove();
    }
}
