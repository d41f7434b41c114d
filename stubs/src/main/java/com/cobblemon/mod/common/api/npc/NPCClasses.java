// Stand-in for Cobblemon's NPCClasses: the NPC classes in every data/<namespace>/npcs/**.json.
package com.cobblemon.mod.common.api.npc;

import host.DataFiles;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_2960;

public final class NPCClasses {
    private static final Map<class_2960, NPCClass> CLASSES = new HashMap<>();

    static {
        // Only file ids are read, so each class has no party, unlike Cobblemon.
        DataFiles.load("npcs").keySet().forEach(id -> CLASSES.put(id, new NPCClass(id)));
    }

    private NPCClasses() {}

    public static NPCClass getByIdentifier(class_2960 id) { return CLASSES.get(id); }
}
