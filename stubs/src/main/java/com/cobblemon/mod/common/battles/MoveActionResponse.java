// Stand-in for Cobblemon's MoveActionResponse: only the members this mod calls.
package com.cobblemon.mod.common.battles;

public class MoveActionResponse extends ShowdownActionResponse {
    private final String moveName;
    private final String targetPnx;

    public MoveActionResponse(String moveName, String targetPnx, String gimmickID) {
        this.moveName = moveName;
        this.targetPnx = targetPnx;
    }

    public String getMoveName() { return moveName; }
    public String getTargetPnx() { return targetPnx; }
}
