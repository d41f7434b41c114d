// Stand-in for Minecraft's class_3222 (ServerPlayerEntity): only the members this mod calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.Set;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final class_3244 networkHandler = new class_3244(this);
    private final class_2985 advancements;
    private int permissionLevel;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
        this.advancements = new class_2985(server.method_3851());
    }

    @Override public MinecraftServer method_5682() { return server; }
    public class_3244 networkHandler() { return networkHandler; }
    public class_2985 method_14236() { return advancements; }
    public class_3218 method_51469() { return (class_3218) method_37908(); }

    /** The operator level the server gives this player (4 for the owner of a single-player world). */
    public int permissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { permissionLevel = level; }

    /**
     * Flags are ignored, so all coordinates and angles are absolute, where Minecraft treats
     * flagged ones as relative.
     */
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
        if (world != method_37908()) {
            method_37908().removeEntity(this);
            world.method_8649(this);
        }
        method_5808(x, y, z, yaw, pitch);
        return true;
    }
}
