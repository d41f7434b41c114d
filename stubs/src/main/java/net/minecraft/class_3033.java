// Stand-in for Minecraft's class_3033 (EndPortalFeature): only the members this mod calls.
package net.minecraft;

public class class_3033 {
    /** The fountain's origin for a fight origin: the same column, at the origin's height. */
    public static class_2338 method_51862(class_2338 origin) {
        return origin;
    }
}
