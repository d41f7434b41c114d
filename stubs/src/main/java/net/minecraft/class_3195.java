// Stand-in for Minecraft's class_3195 (Structure): a structure with the tags it belongs to.
package net.minecraft;

import java.util.Set;

public class class_3195 {
    private final Set<class_2960> tags;

    public class_3195(Set<class_2960> tags) {
        this.tags = tags;
    }

    public boolean isIn(class_6862<class_3195> tag) { return tags.contains(tag.id()); }
}
