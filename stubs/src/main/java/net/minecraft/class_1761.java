// Stand-in for Minecraft's class_1761 (ItemGroup): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_1761 {
    private final Supplier<class_1799> icon;
    private final class_2561 displayName;
    private final class_7914 entries;

    private class_1761(Supplier<class_1799> icon, class_2561 displayName, class_7914 entries) {
        this.icon = icon;
        this.displayName = displayName;
        this.entries = entries;
    }

    /** The items the tab shows, collected when it is displayed. */
    public List<class_1792> method_47313() {
        List<class_1792> shown = new ArrayList<>();
        // The display context is null here and ItemGroupEvents listeners never run, whereas the
        // game passes a context and Fabric API appends their entries.
        entries.accept(null, shown::add);
        return shown;
    }

    public interface class_7704 {
        void method_45421(class_1792 item);
    }

    public interface class_7914 {
        void accept(Object displayContext, class_7704 entries);
    }

    public static class class_7913 {
        private Supplier<class_1799> icon = () -> class_1799.field_8037;
        private class_2561 displayName = class_2561.method_43470("");
        private class_7914 entries = (context, collector) -> {};

        public class_7913 method_47320(Supplier<class_1799> icon) { this.icon = icon; return this; }
        public class_7913 method_47321(class_2561 displayName) { this.displayName = displayName; return this; }
        public class_7913 method_47317(class_7914 entries) { this.entries = entries; return this; }
        public class_1761 method_47324() { return new class_1761(icon, displayName, entries); }
    }
}
