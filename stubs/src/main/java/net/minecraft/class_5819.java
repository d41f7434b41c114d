// Stand-in for Minecraft's class_5819 (Random): only the members this mod calls.
package net.minecraft;

public interface class_5819 {
    static class_5819 method_43047() {
        java.util.Random random = new java.util.Random();
        return new class_5819() {
            @Override public int method_43048(int bound) { return random.nextInt(bound); }
            @Override public float method_43057() { return random.nextFloat(); }
            @Override public double method_43058() { return random.nextDouble(); }
        };
    }

    int method_43048(int bound);
    float method_43057();
    double method_43058();

    /** Inclusive at both ends. */
    default int method_39332(int min, int max) {
        return min >= max ? min : min + method_43048(max - min + 1);
    }
}
