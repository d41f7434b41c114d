// Stand-in for Cobblemon's MoveSet: up to four moves.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.moves.Move;
import java.util.ArrayList;
import java.util.List;

public class MoveSet {
    private final List<Move> moves = new ArrayList<>();

    public List<Move> getMoves() { return List.copyOf(moves); }
    public void clear() { moves.clear(); }
    public void add(Move move) { if (moves.size() < 4) moves.add(move); }
}
