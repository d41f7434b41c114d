// Stand-in for Minecraft's class_2168 (ServerCommandSource): only the members this mod calls.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

/**
 * Ops here are other players at permission level 2 or more, given the bare text without the game's
 * gamerule checks or admin-message wrapping.
 */
public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    public boolean method_9259(int required) { return level >= required; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** Feedback goes to the source's player; broadcast feedback also goes to the other operators. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        class_2561 text = feedback.get();
        if (player != null) player.method_7353(text, false);
        if (broadcastToOps) {
            for (class_3222 other : server.method_3760().method_14571()) {
                if (other != player && other.permissionLevel() >= 2) other.method_7353(text, false);
            }
        }
    }

    public void method_9213(class_2561 error) {
        if (player != null) player.method_7353(error, false);
    }
}
