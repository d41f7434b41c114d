/*
 * After each advancement is added, recomputes the four pan bounds from the positions of every
 * widget in field_2685. This only starts once an added advancement's method_12836 string equals
 * "cobbleauthentic". The flag never resets, so from then on every addition triggers a full
 * recompute over the current widget set.
 */
package com.quaretia.cobbleauth.mixin;

import java.util.Map;

import net.minecraft.class_454;
import net.minecraft.class_456;
import net.minecraft.class_8779;
import net.minecraft.class_8781;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_454.class)
public abstract class AdvancementTabPanBoundsMixin {
	/**
	 * Added to each widget's method_2327 and method_2326 values to get its far edges.
	 */
	private static final int NODE_WIDTH = 28;
	private static final int NODE_HEIGHT = 27;
	/**
	 * Subtracted from the minima and added to the maxima, so the vertical padding is wider than
	 * the horizontal padding.
	 */
	private static final int HORIZONTAL_MARGIN = 96;
	private static final int VERTICAL_MARGIN = 180;

	@Shadow
	@Final
	private Map<class_8779, class_456> field_2685;

	@Shadow
	private int field_2694;

	@Shadow
	private int field_2693;

	@Shadow
	private int field_2692;

	@Shadow
	private int field_2691;

	@Unique
	private boolean cobbleauthentic$containsCobbleAuthenticAdvancements;

	@Inject(method = "addAdvancement", at = @At("TAIL"))
	private void cobbleauthentic$expandPanCanvas(class_8781 advancement, CallbackInfo ci) {
		if ("cobbleauthentic".equals(advancement.method_53649().comp_1919().method_12836())) {
			cobbleauthentic$containsCobbleAuthenticAdvancements = true;
		}
		// With an empty map the sentinel extremes would survive the loop and produce inverted
		// bounds, so it returns early.
		if (!cobbleauthentic$containsCobbleAuthenticAdvancements || field_2685.isEmpty()) {
			return;
		}

		int rawMinX = Integer.MAX_VALUE;
		int rawMinY = Integer.MAX_VALUE;
		int rawMaxX = Integer.MIN_VALUE;
		int rawMaxY = Integer.MIN_VALUE;

		// Pan bounds cover every node widget plus a fixed margin on each side.
		for (class_456 widget : field_2685.values()) {
			rawMinX = Math.min(rawMinX, widget.method_2327());
			rawMinY = Math.min(rawMinY, widget.method_2326());
			rawMaxX = Math.max(rawMaxX, widget.method_2327() + NODE_WIDTH);
			rawMaxY = Math.max(rawMaxY, widget.method_2326() + NODE_HEIGHT);
		}

		// Example: widgets with method_2327 values 0 and 100 give rawMinX 0 and rawMaxX 128, so
		// field_2694 is -96 and field_2692 is 224.
		field_2694 = rawMinX - HORIZONTAL_MARGIN;
		field_2693 = rawMinY - VERTICAL_MARGIN;
		field_2692 = rawMaxX + HORIZONTAL_MARGIN;
		field_2691 = rawMaxY + VERTICAL_MARGIN;
	}
}
