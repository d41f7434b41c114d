// Stand-in for Minecraft's class_185 (AdvancementDisplay): only the members this mod calls.
package net.minecraft;

public class class_185 {
    private final class_1799 icon;
    private final class_2561 title;
    private final class_2561 description;
    private final class_189 frame;
    private final boolean hidden;

    /**
     * Unlike the game's display, no background, toast or chat-announcement settings are kept.
     */
    public class_185(class_1799 icon, class_2561 title, class_2561 description, class_189 frame, boolean hidden) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.frame = frame;
        this.hidden = hidden;
    }

    public class_1799 method_821() { return icon; }
    public class_2561 method_811() { return title; }
    public class_2561 method_817() { return description; }
    public class_189 method_815() { return frame; }
    public boolean method_824() { return hidden; }
}
