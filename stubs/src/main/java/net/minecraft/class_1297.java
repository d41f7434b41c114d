// Stand-in for Minecraft's class_1297 (Entity): only the members this mod calls.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private UUID uuid = UUID.randomUUID();
    private class_1937 world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private boolean removed;
    private class_2561 customName;
    private boolean customNameVisible;
    private final Set<String> commandTags = new HashSet<>();
    public int field_6012;

    /**
     * The type is dropped; the game's entity keeps it.
     */
    protected class_1297(class_1299<?> type, class_1937 world) {
        this.world = world;
    }

    public UUID method_5667() { return uuid; }
    public void method_5826(UUID uuid) { this.uuid = uuid; }
    public String method_5845() { return uuid.toString(); }
    public class_1937 method_37908() { return world; }
    public MinecraftServer method_5682() { return world instanceof class_3218 server ? server.method_8503() : null; }
    /**
     * The world's random; the game's entity has its own.
     */
    public class_5819 method_59922() { return world.method_8409(); }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    public int method_31477() { return (int) Math.floor(x); }
    public int method_31479() { return (int) Math.floor(z); }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * One 0.6 by 1.8 box for every entity; the game sizes it by type.
     */
    public class_238 method_5829() {
        return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    /** Moves the entity into a world, as spawning does. */
    public void setWorld(class_1937 world) { this.world = world; }

    public void method_31472() {
        removed = true;
        world.removeEntity(this);
    }

    public boolean method_31481() { return removed; }

    public Set<String> method_5752() { return commandTags; }
    /**
     * No cap here; the game refuses a tag once 1024 are held.
     */
    public boolean method_5780(String tag) { return commandTags.add(tag); }
    public void method_5665(class_2561 name) { customName = name; }
    public class_2561 method_5797() { return customName; }
    public void method_5880(boolean visible) { customNameVisible = visible; }
}
