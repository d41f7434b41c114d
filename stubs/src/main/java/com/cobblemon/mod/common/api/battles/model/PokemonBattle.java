// Stand-in for Cobblemon's PokemonBattle: the battle's sides, state and end. No Showdown engine runs here:
// the battle changes only when the code (or a test playing the engine) changes it.
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.actor.MultiPokemonBattleActor;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.net.messages.client.battle.BattleEndPacket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class PokemonBattle {
    private final UUID battleId = UUID.randomUUID();
    private final BattleFormat format;
    private final BattleSide side1;
    private final BattleSide side2;
    private final List<Function1<PokemonBattle, Unit>> onEndHandlers = new ArrayList<>();
    private List<BattleActor> winners = List.of();
    private boolean started;
    private boolean ended;

    public PokemonBattle(BattleFormat format, BattleSide side1, BattleSide side2) {
        this.format = format;
        this.side1 = side1;
        this.side2 = side2;
        side1.join(this, side2);
        side2.join(this, side1);
    }

    public UUID getBattleId() { return battleId; }
    public BattleFormat getFormat() { return format; }
    public BattleSide getSide1() { return side1; }
    public BattleSide getSide2() { return side2; }
    public boolean getStarted() { return started; }
    public void setStarted(boolean started) { this.started = started; }
    public boolean getEnded() { return ended; }
    public List<BattleActor> getWinners() { return winners; }
    public List<Function1<PokemonBattle, Unit>> getOnEndHandlers() { return onEndHandlers; }

    public List<BattleActor> getActors() {
        List<BattleActor> actors = new ArrayList<>(side1.getActors());
        actors.addAll(side2.getActors());
        return actors;
    }

    public List<class_3222> getPlayers() {
        List<class_3222> players = new ArrayList<>();
        for (BattleActor actor : getActors()) {
            if (actor instanceof PlayerBattleActor player && player.getEntity() != null) players.add(player.getEntity());
        }
        return players;
    }

    public BattleActor getActor(class_3222 player) {
        for (BattleActor actor : getActors()) if (actor.isForPlayer(player)) return actor;
        return null;
    }

    private static boolean wild(BattleActor actor) {
        return actor instanceof PokemonBattleActor || actor instanceof MultiPokemonBattleActor;
    }

    public boolean isPvW() {
        return getActors().stream().anyMatch(a -> a instanceof PlayerBattleActor) && getActors().stream().anyMatch(PokemonBattle::wild)
                && getActors().stream().allMatch(a -> a instanceof PlayerBattleActor || wild(a));
    }

    public boolean isPvP() { return getActors().stream().allMatch(a -> a instanceof PlayerBattleActor); }

    public void broadcastChatMessage(class_2561 message) { getActors().forEach(actor -> actor.sendMessage(message)); }

    /** Runs once the battle's message queue is empty; with no engine it always is. */
    public void doWhenClear(Function0<Unit> action) { action.invoke(); }

    /** Showdown reported the end: the winners and losers hear of it, then the battle closes. */
    public void end(List<BattleActor> winners, List<BattleActor> losers) {
        if (ended) return;
        this.winners = winners;
        // The capture flag is always false in this stub; in Cobblemon a wild battle that ends with
        // the Pokémon caught reports true.
        CobblemonEvents.BATTLE_VICTORY.emit(new BattleVictoryEvent(this, winners, losers, false));
        stop();
    }

    /** Ends the battle at once: every actor gets the end packet, the end handlers run, the registry forgets it. */
    public void stop() {
        if (ended && !BattleRegistry.isRegistered(this)) return;
        ended = true;
        getActors().forEach(actor -> actor.sendUpdate(new BattleEndPacket()));
        onEndHandlers.forEach(handler -> handler.invoke(this));
        BattleRegistry.closeBattle(this);
    }
}
