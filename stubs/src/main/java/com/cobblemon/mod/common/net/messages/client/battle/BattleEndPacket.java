// Stand-in for Cobblemon's BattleEndPacket: only the members this mod calls.
package com.cobblemon.mod.common.net.messages.client.battle;

import com.cobblemon.mod.common.api.net.NetworkPacket;

public class BattleEndPacket implements NetworkPacket<BattleEndPacket> {
}
