// Stand-in for Minecraft's class_3218 (ServerWorld): only the members this mod calls.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStates;
    private final class_5138 structures = new class_5138();
    private final class_2881 dragonFight;
    private long time;

    public class_3218(MinecraftServer server, class_5321<class_1937> key, Path directory) {
        super(key, false);
        this.server = server;
        this.persistentStates = new class_26(directory.resolve("data"), server.method_30611());
        this.dragonFight = key == field_25181 ? new class_2881() : null;
    }

    public MinecraftServer method_8503() { return server; }
    public long method_8510() { return time; }
    public class_26 method_17983() { return persistentStates; }
    public class_5138 method_27056() { return structures; }
    public class_2881 method_29198() { return dragonFight; }
    /**
     * Fixed, unlike Minecraft, which reads the stored world spawn.
     */
    public class_2338 method_43126() { return new class_2338(0, GROUND_TOP + 1, 0); }

    /** One game tick of this world: time moves on and every entity ages. */
    public void tick() {
        // Minecraft's tick also runs weather, chunks and entity logic.
        time++;
        for (class_1297 entity : List.copyOf(entities)) entity.field_6012++;
    }

    @Override public boolean method_8649(class_1297 entity) {
        boolean added = !entities.contains(entity);
        super.method_8649(entity);
        if (added) ServerEntityEvents.ENTITY_LOAD.listeners().forEach(listener -> listener.onLoad(entity, this));
        // Always true; Minecraft returns false for a duplicate UUID.
        return true;
    }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 entity : entities) if (entity.method_5667().equals(uuid)) return entity;
        return null;
    }

    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : entities) if (entity instanceof class_3222 player) players.add(player);
        return players;
    }

    public List<class_1510> method_18776() {
        List<class_1510> dragons = new ArrayList<>();
        for (class_1297 entity : entities) if (entity instanceof class_1510 dragon) dragons.add(dragon);
        return dragons;
    }

    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        effects.add("particle " + particle + " x" + count);
        // Returns count, where Minecraft returns how many players were sent the particles.
        return count;
    }
}
