// Stand-in for Minecraft's class_5138 (StructureAccessor): the structures placed in one world.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5138 {
    private final List<class_3449> starts = new ArrayList<>();

    /** Places a structure, as world generation would. */
    public void add(class_3449 start) { starts.add(start); }

    public class_3449 method_57560(class_2338 pos, class_6862<class_3195> tag) {
        for (class_3449 start : starts) {
            if (start.method_16656().isIn(tag) && start.method_14969().method_14662(pos)) return start;
        }
        return class_3449.field_16713;
    }
}
