// Stand-in for Cobblemon's EmptyPokeBallEntity: a thrown ball and who threw it.
package com.cobblemon.mod.common.entity.pokeball;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1676;
import net.minecraft.class_1937;

public class EmptyPokeBallEntity extends class_1676 {
    public EmptyPokeBallEntity(class_1937 world, class_1297 owner) {
        super(new class_1299<>("empty_pokeball"), world, owner);
    }
}
