// Stand-in for Cobblemon's ClientBattle: only the members this mod calls.
package com.cobblemon.mod.common.client.battle;

import java.util.ArrayList;
import java.util.List;

public class ClientBattle {
    private final ClientBattleSide side1;
    private final ClientBattleSide side2;
    private final boolean pvw;
    public final List<SingleActionRequest> pendingActionRequests = new ArrayList<>();

    public ClientBattle(ClientBattleSide side1, ClientBattleSide side2, boolean pvw) {
        this.side1 = side1;
        this.side2 = side2;
        this.pvw = pvw;
        side1.setBattle(this);
        side2.setBattle(this);
    }

    public ClientBattleSide getSide1() { return side1; }
    public ClientBattleSide getSide2() { return side2; }
    public boolean isPvW() { return pvw; }

    public SingleActionRequest getFirstUnansweredRequest() {
        return pendingActionRequests.stream().filter(request -> request.getResponse() == null).findFirst().orElse(null);
    }
}
