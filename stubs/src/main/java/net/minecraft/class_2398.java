// Stand-in for Minecraft's class_2398 (ParticleTypes): only the members this mod calls.
package net.minecraft;

public final class class_2398 {
    /**
     * Not registered here, unlike the game's particle types.
     */
    public static final class_2396<class_2394> field_11207 = new class_2396<>("end_rod");
    public static final class_2396<class_2394> field_11211 = new class_2396<>("happy_villager");
    public static final class_2396<class_2394> field_11215 = new class_2396<>("enchant");
    public static final class_2396<class_2394> field_11214 = new class_2396<>("portal");
    public static final class_2396<class_2388> field_11217 = new class_2396<>("block");

    private class_2398() {}
}
