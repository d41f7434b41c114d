// Stand-in for Cobblemon's InBattleMove: one move as a battle request offers it.
package com.cobblemon.mod.common.battles;

import java.util.List;

public class InBattleMove {
    private final String id;
    private final MoveTarget target;
    private final int pp;
    private final boolean disabled;

    public InBattleMove(String id, MoveTarget target, int pp, boolean disabled) {
        this.id = id;
        this.target = target;
        this.pp = pp;
        this.disabled = disabled;
    }

    public String getId() { return id; }
    public boolean canBeUsed() { return (pp > 0 || mustBeUsed()) && !disabled; }
    /** Showdown offers a move that must be used (e.g. a locked-in one) with no pp count. */
    public boolean mustBeUsed() { return pp < 0; }

    public List<Targetable> getTargets(ActiveBattlePokemon user) {
        return target.getTargetList() == null ? null : target.getTargetList().invoke(user);
    }
}
