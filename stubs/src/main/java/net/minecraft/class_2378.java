// Stand-in for Minecraft's class_2378 (Registry): only the members this mod calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2378<T> {
    private final Map<class_2960, T> entries = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();
    private final class_2960 defaultId;

    public class_2378(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        if (registry.entries.containsKey(id)) throw new IllegalStateException("Duplicate registration: " + id);
        registry.entries.put(id, value);
        // A value registered twice is not refused here and takes the later id, while the game's
        // registry rejects a duplicate value.
        registry.ids.put(value, id);
        return value;
    }

    public static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T value) {
        method_10230(registry, id, value);
        return new class_6880.class_6883<>();
    }

    public boolean method_10250(class_2960 id) { return entries.containsKey(id); }

    /** Unknown ids give the default entry (air for items and blocks), or null without one. */
    public T method_10223(class_2960 id) {
        T value = id == null ? null : entries.get(id);
        return value != null || defaultId == null ? value : entries.get(defaultId);
    }

    public class_2960 method_10221(T value) {
        class_2960 id = ids.get(value);
        return id != null || defaultId == null ? id : defaultId;
    }

    public Set<class_2960> method_10235() { return entries.keySet(); }
}
