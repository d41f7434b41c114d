/*
 * Adds a text button under the Cobblemon PC screen once that screen's init has finished. Clicking
 * the button opens a PokeJobsScreen and passes it this PC screen together with the screen's PC and
 * party.
 */
package com.quaretia.cobbleauth.mixin;

import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.quaretia.cobbleauth.client.PcTextButton;
import com.quaretia.cobbleauth.client.PokeJobsScreen;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PCGUI.class)
public abstract class PCGUIMixin extends class_437 {
    /**
     * Both values are offsets from the PC background's origin, so the button moves with the
     * background whenever the screen size changes.
     */
    private static final int FILTER_X_OFFSET = 126;
    private static final int FILTER_WIDTH = 91;

    protected PCGUIMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void cobbleauthentic$addPokeJobsButton(CallbackInfo callbackInfo) {
        // The cast goes through Object because the mixin class is not statically a PCGUI. At
        // runtime this is the PC screen, and the lambda below captures it.
        PCGUI pcGui = (PCGUI) (Object) this;
        // PC background is 349x205; the button sits just below it, under the filter field
        int pcX = (field_22789 - 349) / 2;
        int pcY = (field_22790 - 205) / 2;

        // method_37063 registers the button on this screen, and each press builds a fresh
        // PokeJobsScreen.
        method_37063(new PcTextButton(
                pcX + FILTER_X_OFFSET,
                pcY + 205 + 2,
                FILTER_WIDTH,
                18,
                class_2561.method_43470("Pok\u00e9 Jobs"),
                () -> class_310.method_1551().method_1507(new PokeJobsScreen(
                        pcGui,
                        pcGui.getPc(),
                        pcGui.getParty()
                ))
        ));
    }
}
