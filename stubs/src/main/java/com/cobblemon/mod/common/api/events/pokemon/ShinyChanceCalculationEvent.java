// Stand-in for Cobblemon's ShinyChanceCalculationEvent: the shiny rate, changed by each function in turn.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function3;
import net.minecraft.class_3222;

public class ShinyChanceCalculationEvent {
    private final float baseChance;
    private final Pokemon pokemon;
    private final List<Function3<Float, class_3222, Pokemon, Float>> modifiers = new ArrayList<>();

    public ShinyChanceCalculationEvent(float baseChance, Pokemon pokemon) {
        this.baseChance = baseChance;
        this.pokemon = pokemon;
    }

    public void addModificationFunction(Function3<Float, class_3222, Pokemon, Float> modifier) { modifiers.add(modifier); }

    /** The rate for this player: "1 in N" above 1, a chance at or below it. */
    public float calculate(class_3222 player) {
        Float rate = baseChance;
        for (Function3<Float, class_3222, Pokemon, Float> modifier : modifiers) rate = modifier.invoke(rate, player, pokemon);
        return rate;
    }
}
