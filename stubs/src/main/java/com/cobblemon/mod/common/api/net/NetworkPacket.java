// Stand-in for Cobblemon's NetworkPacket: only the members this mod calls.
package com.cobblemon.mod.common.api.net;

public interface NetworkPacket<T extends NetworkPacket<T>> {
}
