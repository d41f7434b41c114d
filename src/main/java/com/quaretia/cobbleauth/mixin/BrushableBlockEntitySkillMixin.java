/*
 * After the target's generateItem finishes, this may swap the item it just chose for a random
 * Cobblemon fossil when a server-side player with the FOSSIL_FIND skill caused it. The swap only
 * rewrites the shadowed field_42812, so anything that reads that field afterwards gets the fossil
 * instead. Each step is a filter that leaves the original item in place: the wrong player type,
 * rank 0, an empty result, a result that is already a fossil, a failed chance roll, or an
 * unregistered fossil id.
 */
package com.quaretia.cobbleauth.mixin;

import com.quaretia.cobbleauth.SkillTreeDefinition;
import com.quaretia.cobbleauth.SkillTreeManager;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8174;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_8174.class)
public abstract class BrushableBlockEntitySkillMixin {
    /**
     * Candidates are picked with equal weight by index, so each of the 15 entries has a 1 in 15
     * chance once the swap happens.
     */
    private static final List<class_2960> COBBLEAUTHENTIC_FOSSILS = List.of(
            class_2960.method_60655("cobblemon", "armor_fossil"),
            class_2960.method_60655("cobblemon", "claw_fossil"),
            class_2960.method_60655("cobblemon", "cover_fossil"),
            class_2960.method_60655("cobblemon", "dome_fossil"),
            class_2960.method_60655("cobblemon", "fossilized_bird"),
            class_2960.method_60655("cobblemon", "fossilized_dino"),
            class_2960.method_60655("cobblemon", "fossilized_drake"),
            class_2960.method_60655("cobblemon", "fossilized_fish"),
            class_2960.method_60655("cobblemon", "helix_fossil"),
            class_2960.method_60655("cobblemon", "jaw_fossil"),
            class_2960.method_60655("cobblemon", "old_amber_fossil"),
            class_2960.method_60655("cobblemon", "plume_fossil"),
            class_2960.method_60655("cobblemon", "root_fossil"),
            class_2960.method_60655("cobblemon", "sail_fossil"),
            class_2960.method_60655("cobblemon", "skull_fossil")
    );

    @Shadow
    private class_1799 field_42812;

    /**
     * This runs at TAIL, so the vanilla choice is already stored in field_42812 and can be
     * inspected or overwritten.
     */
    @Inject(method = "generateItem", at = @At("TAIL"))
    private void cobbleauthentic$boostFossilChance(class_1657 playerEntity, CallbackInfo callbackInfo) {
        if (!(playerEntity instanceof class_3222 player)) {
            return;
        }
        if (SkillTreeManager.rank(player, SkillTreeDefinition.FOSSIL_FIND) <= 0 || field_42812 == null || field_42812.method_7960()) {
            return;
        }
        class_2960 currentId = class_7923.field_41178.method_10221(field_42812.method_7909());
        // A result in the cobblemon namespace whose path contains fossil or old_amber already
        // counts as a fossil and is left alone, so the skill never rerolls one fossil into
        // another.
        if (currentId != null && "cobblemon".equals(currentId.method_12836())
                && (currentId.method_12832().contains("fossil") || currentId.method_12832().contains("old_amber"))) {
            return;
        }

        double bonusChance = SkillTreeManager.independentBonusChance(player, SkillTreeDefinition.FOSSIL_FIND, 0.05);
        // The roll is uniform in [0,1). With a bonus chance of 0.12, a roll of 0.07 swaps the
        // item, and any roll of 0.12 or more keeps the original.
        if (player.method_59922().method_43058() >= bonusChance) {
            return;
        }

        class_2960 fossilId = COBBLEAUTHENTIC_FOSSILS.get(player.method_59922().method_43048(COBBLEAUTHENTIC_FOSSILS.size()));
        // If the picked id is not in the item registry, the original item is kept rather than
        // replaced with nothing.
        if (!class_7923.field_41178.method_10250(fossilId)) {
            return;
        }
        class_1792 fossil = class_7923.field_41178.method_10223(fossilId);
        field_42812 = new class_1799(fossil);
    }
}
