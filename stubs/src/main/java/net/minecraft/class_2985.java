// Stand-in for Minecraft's class_2985 (PlayerAdvancementTracker): only the members this mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2985 {
    private final Map<class_2960, class_167> progress = new HashMap<>();

    public class_2985(class_2989 loader) {
    }

    public class_167 method_12882(class_8779 entry) {
        return progress.computeIfAbsent(entry.comp_1919(), id -> new class_167(entry.comp_1920().comp_1915().keySet()));
    }

    /** True when the criterion is the advancement's and was not yet obtained. */
    public boolean method_12878(class_8779 entry, String criterion) {
        return method_12882(entry).obtain(criterion);
    }
}
