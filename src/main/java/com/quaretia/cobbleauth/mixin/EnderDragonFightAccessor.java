/*
 * This mixin accessor exposes private members of class_2881: it reads origin, sets the dragonUuid,
 * dragonKilled and previouslyKilled fields, and calls generateEndPortal and generateNewEndGateway.
 */
package com.quaretia.cobbleauth.mixin;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2881;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_2881.class)
public interface EnderDragonFightAccessor {
    /**
     * Mixin resolves each quoted name against class_2881 when it applies, so every name must match
     * a member there.
     */
    @Accessor("origin")
    class_2338 cobbleauthentic$getOrigin();

    @Accessor("dragonUuid")
    void cobbleauthentic$setDragonUuid(UUID uuid);

    @Accessor("dragonKilled")
    void cobbleauthentic$setDragonKilled(boolean dragonKilled);

    @Accessor("previouslyKilled")
    void cobbleauthentic$setPreviouslyKilled(boolean previouslyKilled);

    @Invoker("generateEndPortal")
    void cobbleauthentic$generateEndPortal(boolean needLog);

    @Invoker("generateNewEndGateway")
    void cobbleauthentic$generateNewEndGateway();
}
