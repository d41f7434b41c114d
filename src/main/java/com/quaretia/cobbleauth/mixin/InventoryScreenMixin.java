/*
 * Each time init finishes on class_490, this adds a Tamer Skills button. The button opens
 * TamerSkillTreeScreen and passes the current screen to it as a class_437.
 */
package com.quaretia.cobbleauth.mixin;

import com.quaretia.cobbleauth.client.SkillMenuButton;
import com.quaretia.cobbleauth.client.TamerSkillTreeScreen;

import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_485;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_490.class)
public abstract class InventoryScreenMixin extends class_485<class_1723> {
    /**
     * This constructor only satisfies the superclass, which takes these three arguments; Mixin
     * never instantiates the class itself.
     */
    protected InventoryScreenMixin(class_1723 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void cobbleauthentic$addSkillTreeButton(CallbackInfo callbackInfo) {
        int width = 66;
        int height = 18;
        // Placed just left of the inventory panel.
        int x = this.field_2776 - width - 4;
        // The button is 66 by 18. With field_2776 at 100, it starts at x 30 and leaves a 4-pixel
        // gap before x 100.
        int y = this.field_2800 + 6;
        this.method_37063(new SkillMenuButton(x, y, width, height, class_2561.method_43470("Tamer Skills"),
                () -> class_310.method_1551().method_1507(new TamerSkillTreeScreen((class_437) (Object) this))));
    }
}
