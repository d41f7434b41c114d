// Stand-in for Minecraft's class_167 (AdvancementProgress): only the members this mod calls.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

public class class_167 {
    private final Set<String> criteria;
    private final Set<String> obtained = new LinkedHashSet<>();

    public class_167(Set<String> criteria) {
        this.criteria = criteria;
    }

    boolean obtain(String criterion) {
        return criteria.contains(criterion) && obtained.add(criterion);
    }

    /**
     * All criteria required here; the game allows alternative groups.
     */
    public boolean method_740() { return !criteria.isEmpty() && obtained.containsAll(criteria); }
    public Iterable<String> method_734() { return obtained; }
}
