/*
 * This mixin accessor reads the segmentCircularBuffer array of class_1510 and writes its
 * latestSegment index.
 */
package com.quaretia.cobbleauth.mixin;

import net.minecraft.class_1510;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1510.class)
public interface EnderDragonRenderStateAccessor {
    @Accessor("segmentCircularBuffer")
    double[][] cobbleauthentic$getSegmentCircularBuffer();

    @Accessor("latestSegment")
    void cobbleauthentic$setLatestSegment(int latestSegment);
}
