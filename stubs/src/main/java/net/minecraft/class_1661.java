// Stand-in for Minecraft's class_1661 (PlayerInventory): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 {
    public final List<class_1799> field_7547 = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));
    public int field_7545;
    private final class_1657 player;

    public class_1661(class_1657 player) {
        this.player = player;
    }

    public class_1799 method_7391() { return field_7547.get(field_7545); }

    /** Fills matching stacks, then empty slots; true only when the whole stack went in (or in creative). */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        // Slots fill in index order and the off hand is never filled; the game first tops up the
        // selected slot, then the off hand.
        for (int slot = 0; slot < field_7547.size() && !stack.method_7960(); slot++) {
            class_1799 present = field_7547.get(slot);
            if (!present.method_7960() && class_1799.method_31577(present, stack)) {
                int moved = Math.min(stack.method_7947(), present.method_7914() - present.method_7947());
                present.method_7933(moved);
                stack.method_7934(moved);
            }
        }
        for (int slot = 0; slot < field_7547.size() && !stack.method_7960(); slot++) {
            if (field_7547.get(slot).method_7960()) {
                int moved = Math.min(stack.method_7947(), stack.method_7914());
                class_1799 placed = stack.method_7972();
                placed.method_7939(moved);
                field_7547.set(slot, placed);
                stack.method_7934(moved);
            }
        }
        if (!stack.method_7960() && player.method_31549().field_7477) stack.method_7939(0);
        return stack.method_7960();
    }

    /** Item and components must match, as the game compares them. */
    public boolean method_7379(class_1799 stack) {
        for (class_1799 present : all()) {
            if (!present.method_7960() && class_1799.method_31577(present, stack)) return true;
        }
        return false;
    }

    public int method_18861(class_1792 item) {
        int count = 0;
        for (class_1799 present : all()) if (present.method_31574(item)) count += present.method_7947();
        return count;
    }

    /**
     * This leaves out armor slots, which the game's search and count include.
     */
    private List<class_1799> all() {
        List<class_1799> stacks = new ArrayList<>(field_7547);
        stacks.add(player.method_6079());
        return stacks;
    }
}
