/*
 * A contest treat item. When a player uses it, the server hands its category, condition gain,
 * sheen gain and name to ContestManager.feedLeadPokemon, and one item is spent only when that call
 * accepts.
 */
package com.quaretia.cobbleauth;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

public final class ContestTreatItem extends class_1792 {
    private final ContestManager.Category category;
    private final int conditionGain;
    private final int sheenGain;
    private final String name;

    public ContestTreatItem(class_1792.class_1793 settings, ContestManager.Category category, int conditionGain,
            int sheenGain, String name) {
        super(settings);
        this.category = category;
        this.conditionGain = conditionGain;
        this.sheenGain = sheenGain;
        this.name = name;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // The client reports success without feeding, and the feed and the item count are settled
        // on the server side.
        if (world.method_8608()) return class_1271.method_29237(stack, true);
        // Any user that is not a server player passes.
        if (!(user instanceof class_3222 player)) return class_1271.method_22430(stack);

        // A refused treat (no party Pokémon, or sheen already full) is kept.
        if (!ContestManager.feedLeadPokemon(player, category, conditionGain, sheenGain, name)) {
            return class_1271.method_22431(stack);
        }
        // Creative-mode players keep the treat, and everyone else loses one from the stack.
        if (!player.method_31549().field_7477) stack.method_7934(1);
        return class_1271.method_29237(stack, false);
    }
}
