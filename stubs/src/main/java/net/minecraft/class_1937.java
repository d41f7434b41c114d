// Stand-in for Minecraft's class_1937 (World): only the members this mod calls.
// A flat world: stone below y 64 and air above, unless a block was set.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));
    public static final class_5321<class_1937> field_25180 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_nether"));
    public static final class_5321<class_1937> field_25181 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_end"));
    public static final int GROUND_TOP = 63;

    private final class_5321<class_1937> key;
    private final boolean client;
    private final class_5819 random = class_5819.method_43047();
    protected final Map<class_2338, class_2680> blocks;
    protected final Map<class_2338, class_2586> blockEntities;
    protected final List<class_1297> entities;
    /** Particles and sounds that reached this world, for whoever watches it. */
    public final List<String> effects = new ArrayList<>();

    protected class_1937(class_5321<class_1937> key, boolean client) {
        this(key, client, new HashMap<>(), new LinkedHashMap<>(), new ArrayList<>());
    }

    protected class_1937(class_5321<class_1937> key, boolean client, Map<class_2338, class_2680> blocks,
                         Map<class_2338, class_2586> blockEntities, List<class_1297> entities) {
        this.key = key;
        this.client = client;
        this.blocks = blocks;
        this.blockEntities = blockEntities;
        this.entities = entities;
    }

    public class_5321<class_1937> method_27983() { return key; }
    public boolean method_8608() { return client; }
    public class_5819 method_8409() { return random; }
    /**
     * Same for every dimension; the game's nether and end span 0 to 256.
     */
    public int method_31607() { return -64; }
    public int method_31605() { return 384; }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        if (state != null) return state;
        return (pos.method_10264() <= GROUND_TOP && pos.method_10264() >= method_31607() ? class_2246.field_10340 : class_2246.field_10124).method_9564();
    }

    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).method_26204() == class_2246.field_10382 ? class_3610.WATER : class_3610.EMPTY;
    }

    /**
     * Flags are ignored and true is always returned; the game gives false out of height or for an
     * unchanged state.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 previous = blocks.put(pos, state);
        // A new state of the same block keeps its block entity, as the game does.
        if (previous != null && previous.method_26204() == state.method_26204() && blockEntities.containsKey(pos)) return true;
        blockEntities.remove(pos);
        class_2586 blockEntity = state.method_26204().createBlockEntity(pos, state);
        if (blockEntity != null) {
            blockEntity.setWorld(this);
            blockEntities.put(pos, blockEntity);
        }
        return true;
    }

    public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, 3); }
    /**
     * Always air, move ignored; the game leaves the block's fluid behind.
     */
    public boolean method_8650(class_2338 pos, boolean move) { return method_8652(pos, class_2246.field_10124.method_9564(), 3); }
    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    /** One more than the highest non-air block of the column. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        // The heightmap type is ignored, unlike the game.
        int top = GROUND_TOP;
        for (class_2338 pos : blocks.keySet()) {
            if (pos.method_10263() == x && pos.method_10260() == z) top = Math.max(top, pos.method_10264());
        }
        for (int y = top; y >= method_31607(); y--) {
            if (!method_8320(new class_2338(x, y, z)).method_26215()) return y + 1;
        }
        return method_31607();
    }

    public class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
        return new class_2338(pos.method_10263(), method_8624(type, pos.method_10263(), pos.method_10260()), pos.method_10260());
    }

    /**
     * Always true; the game's server world refuses an entity with a UUID already present.
     */
    public boolean method_8649(class_1297 entity) {
        entity.setWorld(this);
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    /** Takes a discarded or departing entity out of the world. */
    public void removeEntity(class_1297 entity) { entities.remove(entity); }

    public List<class_1297> entities() { return entities; }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : List.copyOf(entities)) {
            // Tests only the position; the game tests the entity's bounding box against the box.
            if (type.isInstance(entity) && box.method_1008(entity.method_23317(), entity.method_23318(), entity.method_23321())
                    && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public class_1657 method_18460(class_1297 entity, double maxDistance) {
        class_1657 closest = null;
        double best = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (class_1297 other : entities) {
            double distance = other.method_5649(entity.method_23317(), entity.method_23318(), entity.method_23321());
            // Ties go to the later player and spectators count; the game keeps the first and skips
            // spectators.
            if (other instanceof class_1657 player && distance <= best) {
                closest = player;
                best = distance;
            }
        }
        return closest;
    }

    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
        effects.add("particle " + particle);
    }

    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        effects.add("sound " + sound.method_14833());
    }

    /** Chunks within ten chunks of a player in this world are loaded. */
    public boolean method_8393(int chunkX, int chunkZ) {
        for (class_1297 entity : entities) {
            if (entity instanceof class_1657 && Math.abs((entity.method_31477() >> 4) - chunkX) <= 10
                    && Math.abs((entity.method_31479() >> 4) - chunkZ) <= 10) return true;
        }
        return false;
    }

    public class_2818 method_8497(int chunkX, int chunkZ) { return new class_2818(this, chunkX, chunkZ); }
}
