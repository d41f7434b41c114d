// Stand-in for Minecraft's class_161 (Advancement): only the members this mod calls.
package net.minecraft;

import java.util.Map;
import java.util.Optional;

public record class_161(Optional<class_2960> comp_1912, Optional<class_185> comp_1913, Map<String, String> comp_1915) {
    public boolean method_53630() { return comp_1912.isEmpty(); }
}
