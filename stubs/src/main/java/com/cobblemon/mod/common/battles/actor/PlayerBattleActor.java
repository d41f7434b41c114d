// Stand-in for Cobblemon's PlayerBattleActor: only the members this mod calls.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class PlayerBattleActor extends BattleActor {
    private class_2960 battleTheme;

    public PlayerBattleActor(UUID uuid, List<BattlePokemon> pokemonList) {
        super(uuid, pokemonList);
    }

    public class_3222 getEntity() {
        return MinecraftServer.current() == null ? null : MinecraftServer.current().method_3760().method_14602(getUuid());
    }

    public class_2960 getBattleTheme() { return battleTheme; }
    public void setBattleTheme(class_2960 battleTheme) { this.battleTheme = battleTheme; }
    @Override public boolean isForPlayer(class_3222 player) { return player.method_5667().equals(getUuid()); }

    @Override public void sendMessage(class_2561 message) {
        super.sendMessage(message);
        class_3222 player = getEntity();
        if (player != null) player.method_7353(message, false);
    }
}
