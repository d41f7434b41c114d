// Stand-in for Minecraft's class_1792 (Item): only the members this mod calls.
package net.minecraft;

public class class_1792 {
    private final int maxCount;
    private final class_5321<class_9793> jukeboxSong;

    /**
     * The settings' rarity is dropped here; the game's item keeps it.
     */
    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
        this.jukeboxSong = settings.jukeboxSong;
    }

    public int method_7882() { return maxCount; }

    /** The jukebox song the settings gave the item, or null. */
    public class_5321<class_9793> jukeboxSong() { return jukeboxSong; }

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1271.method_22430(user.method_5998(hand));
    }

    /**
     * Always false here; the game shows a glint for enchanted stacks.
     */
    public boolean method_7886(class_1799 stack) { return false; }

    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    @Override public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }

    public static class class_1793 {
        private int maxCount = 64;
        private class_1814 rarity = class_1814.field_8906;
        private class_5321<class_9793> jukeboxSong;

        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public class_1793 method_7894(class_1814 rarity) {
            this.rarity = rarity;
            return this;
        }

        public class_1793 method_60745(class_5321<class_9793> song) {
            this.jukeboxSong = song;
            return this;
        }
    }
}
