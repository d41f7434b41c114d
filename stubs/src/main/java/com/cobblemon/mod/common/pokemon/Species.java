// Stand-in for Cobblemon's Species: only the members this mod calls.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import java.util.List;
import net.minecraft.class_2960;

public class Species {
    private final class_2960 id;
    private final String name;
    private final List<ElementalType> types;

    public Species(class_2960 id, String name, List<ElementalType> types) {
        this.id = id;
        this.name = name;
        this.types = types;
    }

    public class_2960 getResourceIdentifier() { return id; }
    public String getName() { return name; }
    public Iterable<ElementalType> getTypes() { return types; }
    @Override public String toString() { return name; }
}
