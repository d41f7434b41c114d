/*
 * A Repel item. When a player uses it, the server asks RepelManager.activate to start a Repel with
 * this item's fixed step count and name, and one item is consumed only when activation succeeds.
 */
package com.quaretia.cobbleauth;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

public final class RepelItem extends class_1792 {
    /**
     * The step count is passed unchanged to RepelManager.activate.
     */
    private final int steps;
    private final String name;

    public RepelItem(class_1792.class_1793 settings, int steps, String name) {
        super(settings);
        this.steps = steps;
        this.name = name;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // The client only reports success, and activation happens on the server.
        if (world.method_8608()) return class_1271.method_29237(stack, true);
        if (!(user instanceof class_3222 player)) return class_1271.method_22430(stack);

        // RepelManager refuses a second Repel while one is active; a refused Repel is kept.
        if (!RepelManager.activate(player, steps, name)) return class_1271.method_22431(stack);
        // Creative mode leaves the stack untouched.
        if (!player.method_31549().field_7477) stack.method_7934(1);
        return class_1271.method_29237(stack, false);
    }
}
