package com.quaretia.cobbleauth;

import net.minecraft.class_1792;

/**
 * A Puff Radio Poké Disc. Its settings carry the jukebox song, so it adds nothing to class_1792.
 */
public final class PuffRadioDiscItem extends class_1792 {
    public PuffRadioDiscItem(class_1792.class_1793 settings) { super(settings); }
}
