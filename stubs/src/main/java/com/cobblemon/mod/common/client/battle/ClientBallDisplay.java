// Stand-in for Cobblemon's ClientBallDisplay: only the members this mod calls.
package com.cobblemon.mod.common.client.battle;

public class ClientBallDisplay {
}
