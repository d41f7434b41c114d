// Stand-in for Minecraft's class_2818 (WorldChunk): only the members this mod calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2818 {
    private final class_1937 world;
    private final int chunkX;
    private final int chunkZ;

    public class_2818(class_1937 world, int chunkX, int chunkZ) {
        this.world = world;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    /**
     * A fresh filtered copy each call, where Minecraft returns the chunk's own map.
     */
    public Map<class_2338, class_2586> method_12214() {
        Map<class_2338, class_2586> inChunk = new LinkedHashMap<>();
        for (Map.Entry<class_2338, class_2586> entry : world.blockEntities.entrySet()) {
            if (entry.getKey().method_10263() >> 4 == chunkX && entry.getKey().method_10260() >> 4 == chunkZ) {
                inChunk.put(entry.getKey(), entry.getValue());
            }
        }
        return inChunk;
    }
}
