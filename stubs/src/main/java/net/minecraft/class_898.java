// Stand-in for Minecraft's class_898 (EntityRenderDispatcher): only the members this mod calls.
package net.minecraft;

public class class_898 {
    private final class_895 dragonRenderer = new class_895();

    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T> method_3953(T entity) {
        return entity instanceof class_1510 ? (class_897<? super T>) (class_897<?>) dragonRenderer : null;
    }
}
