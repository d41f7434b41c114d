// Stand-in for Minecraft's class_3341 (BlockBox): only the members this mod calls.
package net.minecraft;

public class class_3341 {
    private final int minX, minY, minZ, maxX, maxY, maxZ;

    /**
     * Corners are kept as given, unlike the game's BlockBox, which swaps inverted bounds; here a
     * max below its min contains nothing.
     */
    public class_3341(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = minX; this.minY = minY; this.minZ = minZ;
        this.maxX = maxX; this.maxY = maxY; this.maxZ = maxZ;
    }

    public int method_35415() { return minX; }
    public int method_35417() { return minZ; }
    public int method_35418() { return maxX; }
    public int method_35420() { return maxZ; }

    public boolean method_14662(class_2338 pos) {
        return pos.method_10263() >= minX && pos.method_10263() <= maxX && pos.method_10264() >= minY
                && pos.method_10264() <= maxY && pos.method_10260() >= minZ && pos.method_10260() <= maxZ;
    }
}
