// Stand-in for Minecraft's class_2881 (EnderDragonFight): only the members this mod calls.
package net.minecraft;

import java.util.UUID;

public class class_2881 {
    public boolean previouslyKilled;
    public UUID dragonUuid;

    public boolean method_12536() { return previouslyKilled; }
    public UUID method_52179() { return dragonUuid; }
}
